/*
 * Pairs an icon's url with its tint, so the two can be applied to an image view together.
 */
package app.viewbinding

import android.widget.ImageView
import app.image.ImageLoader

/** An icon of the navigation menu: the image at [url], tinted with [tint]. */
class MenuIcon(val url: String?, val tint: Int)

/** The icon at [url] in the menu's [tint]. */
fun learnIcon(url: String?, tint: Int): MenuIcon = MenuIcon(url, tint)

/** Shows [icon] in [view]. */
fun stylize(view: ImageView, icon: MenuIcon) {
    ImageLoader.load(view, icon.url)
    /**
     * The int colour filter uses SRC_ATOP, so the tint replaces the image's colours and keeps its
     * shape.
     */
    view.setColorFilter(icon.tint)
}
