/*
 * Makes both system bars fully transparent whatever the style objects hold, then passes the window
 * to MapConfig and GeoWindowStyler for further transparency handling. It finishes by setting the
 * version-specific insets controller from the flags. Through CutoutSystemBarStyler it also
 * inherits the cutout window attributes.
 */
package ui.systembar

import insets.InsetsControllerApi26
import insets.InsetsControllerApi30
import insets.InsetsControllerApi35
import insets.InsetsControllerBase
import insets.WindowUtils

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window

import app.location.MapConfig
import map.geo.GeoWindowStyler

open class TransparentSystemBarStyler(resID: Int) : CutoutSystemBarStyler(resID) {

    override fun applyStyles(
        statusBarStyle: NavigationMenuViewModel,
        navigationBarStyle: NavigationMenuViewModel,
        window: Window,
        view: View,
        isTransparentStatusBar: Boolean,
        isTransparentNavigationBar: Boolean
    ) {
        WindowUtils.setDecorFitsSystemWindows(window, false)
        // The colors from both style objects are not used; both bars are set to Color.TRANSPARENT.
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // These run after the colors are set, so they act on a window whose bars are already
        // transparent.
        MapConfig.applyTransparency(window)
        GeoWindowStyler.applyTransparency(window)

        // The newest-first order matters here as well; the first matching version branch wins.
        val controller = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> InsetsControllerApi35(window)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> InsetsControllerApi30(window)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> InsetsControllerApi26(window)
            else -> InsetsControllerBase(window)
        }
        // As in the base styler, each flag is negated: the status flag goes to setEnabled and the
        // navigation flag to setVisible.
        controller.setEnabled(!isTransparentStatusBar)
        controller.setVisible(!isTransparentNavigationBar)
    }
}
