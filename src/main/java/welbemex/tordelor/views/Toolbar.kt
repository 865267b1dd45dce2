/*
 * Subclasses the AppCompat toolbar, overriding setNavigationIcon only to pass the icon unchanged
 * to the superclass.
 */
package welbemex.tordelor.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

class Toolbar(
    context: Context,
    attrs: AttributeSet?,
) : androidx.appcompat.widget.Toolbar(context, attrs) {

    override fun setNavigationIcon(icon: Drawable?) {
        super.setNavigationIcon(icon)
    }
}
