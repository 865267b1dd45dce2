/*
 * Starts or stops a view's animated drawable, so a busy indicator's animation follows a boolean
 * flag.
 */
package app.views

import android.graphics.drawable.Animatable
import android.view.View
import android.widget.ImageView

/** Starts and stops the animation that a busy indicator shows. */
object ViewAnimations {
    /**
     * Starts (true) or stops (false) the view's animated drawable: an ImageView's image, else the
     * background. A view without an animated drawable is left as it is.
     */
    @JvmStatic
    fun setAnimating(view: View, animating: Boolean) {
        // An ImageView with no image falls back to its background. A drawable that isn't
        // Animatable, or a missing one, returns early and changes nothing.
        val drawable = ((view as? ImageView)?.drawable ?: view.background) as? Animatable ?: return
        if (animating) drawable.start() else drawable.stop()
    }
}
