/*
 * Adapts NavigationFooterBinding.inflate to a three-argument function, so the footer binding can
 * be passed wherever an inflater function is expected.
 */
package app.viewbinding

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding2.NavigationFooterBinding

class MenuFooterInflater : Function3<LayoutInflater, ViewGroup?, Boolean, NavigationFooterBinding> {
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): NavigationFooterBinding {
        val binding = NavigationFooterBinding.inflate(p1,p2,p3)
        return binding
    }

    companion object {
        /**
         * One shared instance suffices because the class holds no state.
         */
        val instance = MenuFooterInflater()
    }

}
