/*
 * Keeps the transparent bar styling but sets window attributes through
 * AppLinkHandler.applyCutoutAttributes instead of the inherited cutout step.
 */
package ui.systembar

import links.AppLinkHandler

import android.view.Window

class CutoutTransparentStyler(resID: Int) : TransparentSystemBarStyler(resID) {
    override fun applyWindowAttributes(window: Window) {
        window.attributes.apply { AppLinkHandler.applyCutoutAttributes(this) }
    }
}
