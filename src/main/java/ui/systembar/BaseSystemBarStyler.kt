/*
 * Applies status and navigation bar colors chosen by the two transparency flags, then picks a
 * version-specific insets controller and sets it from the same flags. CutoutSystemBarStyler builds
 * on this class and adds window attributes.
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

open class BaseSystemBarStyler(resID: Int) : StyleBase(resID) {

    override fun applyStyles(
        statusBarStyle: NavigationMenuViewModel,
        navigationBarStyle: NavigationMenuViewModel,
        window: Window,
        view: View,
        isTransparentStatusBar: Boolean,
        isTransparentNavigationBar: Boolean
    ) {
        // Turns off decor fitting, so the content lays out behind the system bars.
        WindowUtils.setDecorFitsSystemWindows(window, false)
        // A transparent flag selects alternateColor; otherwise defaultColor is used.
        window.statusBarColor = if (isTransparentStatusBar) statusBarStyle.alternateColor else statusBarStyle.defaultColor
        window.navigationBarColor = if (isTransparentNavigationBar) navigationBarStyle.alternateColor else navigationBarStyle.defaultColor
        // The branches go from newest API to oldest; putting the O check first would select the
        // API 26 controller on every later version.
        val controller = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> InsetsControllerApi35(window)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> InsetsControllerApi30(window)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> InsetsControllerApi26(window)
            else -> InsetsControllerBase(window)
        }
        // Each controller setting gets the negation of its flag: setEnabled follows the status bar
        // and setVisible follows the navigation bar.
        controller.setEnabled(!isTransparentStatusBar)
        controller.setVisible(!isTransparentNavigationBar)
    }
}
