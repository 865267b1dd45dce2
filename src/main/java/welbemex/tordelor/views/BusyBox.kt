package welbemex.tordelor.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The loading indicator of the navigation menu: an image that ViewAnimations spins while content
 * loads.
 */
class BusyBox(
    context: Context,
    attrs: AttributeSet?,
) : AppCompatImageView(context, attrs)
