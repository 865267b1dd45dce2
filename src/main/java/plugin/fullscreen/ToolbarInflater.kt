/*
 * Wraps ToolbarBinding.inflate as a function object, which inflateBinding takes to fill the
 * toolbar container.
 */
package plugin.fullscreen

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding2.ToolbarBinding

object ToolbarInflater : Function3<LayoutInflater, ViewGroup?, Boolean, ToolbarBinding> {
    inline override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ToolbarBinding = ToolbarBinding.inflate(inflater, parent, attachToParent)
}
