/*
 * Keeps the base styling and sets the window's layout attributes through
 * FileCache.applyCutoutAttributes.
 */
package ui.systembar

import android.view.Window

open class CutoutSystemBarStyler(resID: Int) : BaseSystemBarStyler(resID) {
    override fun applyWindowAttributes(window: Window) {
        window.attributes.apply { FileCache.applyCutoutAttributes(this) }
    }
}
