/*
 * Wraps NavigationMenuBinding.inflate as a function object, which inflateBinding takes to fill the
 * navigation menu container.
 */
package plugin.fullscreen

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding2.NavigationMenuBinding

object NavigationInflater : Function3<LayoutInflater, ViewGroup?, Boolean, NavigationMenuBinding> {
    inline override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): NavigationMenuBinding = NavigationMenuBinding.inflate(inflater, parent, attachToParent)
}
