/*
 * Applies theme values to views, and reports a view's window attachment as a flow whose listener
 * lives only while the flow is collected.
 */
package app.view

import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.map.style.ThemeColors
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Tints the view's background with [color]. */
fun View.applyStyle(color: Int) {
    // A tint list recolours the existing background drawable rather than replacing it with a flat
    // colour.
    ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
}

/** Sets the heading's text size (pixels) and minimum height. */
fun TextView.applyStyle(style: ThemeColors.HeadingStyle) {
    // The pixel unit means style.textSize is used as given and is not scaled by the user's font
    // size setting.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize)
    minHeight = style.height
}

/** Whether the view is attached to a window: the current state, then each change. */
fun View.viewVisibilityFlow(): Flow<Boolean> = callbackFlow {
    val listener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            trySend(true)
        }

        override fun onViewDetachedFromWindow(v: View) {
            trySend(false)
        }
    }
    // The current state goes out first, so a collector learns it at once instead of waiting for
    // the next attach or detach.
    trySend(isAttachedToWindow)
    addOnAttachStateChangeListener(listener)
    awaitClose { removeOnAttachStateChangeListener(listener) }
}
