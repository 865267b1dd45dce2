/*
 * Picasso calls onPrepareLoad first and then one of the loaded or failed methods, on the main
 * thread; each just replaces the menu item's icon. Picasso holds a target weakly, so the caller
 * must keep this one referenced until the load ends.
 */
package app.toolbar

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/** Shows a loaded image as a toolbar menu item's icon: the placeholder while it loads, the error drawable if it fails. */
class MenuItemIconTarget(private val toolbar: Toolbar, private val menuItem: MenuItem) : Target {
    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        // The bitmap is wrapped with the toolbar's resources, so the drawable's density matches
        // the screen.
        menuItem.icon = BitmapDrawable(toolbar.resources, bitmap)
    }

    override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
        // A null error drawable leaves the item with no icon.
        menuItem.icon = errorDrawable
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        menuItem.icon = placeHolderDrawable
    }
}
