/*
 * Loads an image into an ImageView through Picasso at a square size given in dp.
 */
package image

import android.widget.ImageView
import com.squareup.picasso.Picasso

/** Loads [url] into this view at [sizeDp] square, scaled by [scaleType]; a null URL clears it. */
fun ImageView.setScaledBitmap(url: String?, scaleType: ImageView.ScaleType, sizeDp: Int) {
    this.scaleType = scaleType
    if (url == null) {
        setImageDrawable(null)
        return
    }
    // Converts dp to pixels, truncating: 48 dp at density 2.0 gives 96 px.
    val px = (sizeDp * resources.displayMetrics.density).toInt()
    Picasso.get().load(url).resize(px, px).centerInside().into(this)
}
