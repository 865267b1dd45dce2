/*
 * Styles the system bars much like BaseSystemBarStyler but extends StyleBase directly. The status
 * bar color still follows its transparency flag, while the navigation bar always gets
 * alternateColor. Only setEnabled is applied on the version-specific insets controller.
 */
package ui.systembar

import insets.InsetsControllerApi26
import insets.InsetsControllerApi30
import insets.InsetsControllerApi35
import insets.InsetsControllerBase
import insets.WindowUtils

import android.os.Build
import android.view.View
import android.view.Window

import style.StyleBase

class SystemBarStyler(resID: Int) : StyleBase(resID) {

    override fun applyStyles(
        statusBarStyle: NavigationMenuViewModel,
        navigationBarStyle: NavigationMenuViewModel,
        window: Window,
        view: View,
        isTransparentStatusBar: Boolean,
        isTransparentNavigationBar: Boolean
    ) {
        WindowUtils.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = if (isTransparentStatusBar) statusBarStyle.alternateColor else statusBarStyle.defaultColor
        // The navigation color is alternateColor whatever either flag says.
        window.navigationBarColor = navigationBarStyle.alternateColor

        // Newest API is checked first, so each device gets the most specific controller it
        // supports.
        val controller = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> InsetsControllerApi35(window)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> InsetsControllerApi30(window)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> InsetsControllerApi26(window)
            else -> InsetsControllerBase(window)
        }
        // No setVisible call is made here, so the navigation flag changes nothing on the
        // controller.
        controller.setEnabled(!isTransparentStatusBar)
    }
}
