/*
 * Looks up a link row's child views once, at construction, so binding code reads fields instead of
 * searching the view each time.
 */
package app.viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.R

/** Binding of one user-menu link row (layout user_menu_link_row). */
class MenuLinkRowBinding(private val rootView: View) : ViewBinding {
    /**
     * The fields are non-null, so a row view that lacks any of these ids fails at construction.
     */
    val content: View = rootView.findViewById(R.id.content)
    val divider: View = rootView.findViewById(R.id.divider)
    val spacer: View = rootView.findViewById(R.id.spacer)
    val icon: ImageView = rootView.findViewById(R.id.icon)
    val title: TextView = rootView.findViewById(R.id.title)
    val subtitle: TextView = rootView.findViewById(R.id.subtitle)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflating without attaching always returns the row itself, while passing the parent
         * still gives it the parent's layout params. The row is added by hand only when asked, and
         * a null parent adds nothing.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            MenuLinkRowBinding(inflater.inflate(R.layout.user_menu_link_row, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
