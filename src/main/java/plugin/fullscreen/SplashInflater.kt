/*
 * Wraps SplashBinding.inflate as a function object, which inflateBinding takes to fill the splash
 * container.
 */
package plugin.fullscreen

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding2.SplashBinding

object SplashInflater : Function3<LayoutInflater, ViewGroup?, Boolean, SplashBinding> {
    inline override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SplashBinding = SplashBinding.inflate(inflater, parent, attachToParent)
}
