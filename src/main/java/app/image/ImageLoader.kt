/*
 * Picasso's shared instance loads asynchronously, while a null URL clears the view at once, so no
 * earlier image lingers.
 */
package app.image

import android.widget.ImageView
import com.squareup.picasso.Picasso

/** Loads an image URL into a view; a null URL clears the view. */
object ImageLoader {
    fun load(imageView: ImageView, url: String?) {
        if (url == null) {
            imageView.setImageDrawable(null)
        } else {
            Picasso.get().load(url).into(imageView)
        }
    }
}
