/*
 * Looks up a heading row's spacer and heading views once, at construction, for binding code to
 * set.
 */
package app.viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.R

/** Binding of one user-menu section heading row (layout user_menu_section_heading_row). */
class SectionHeadingRowBinding(private val rootView: View) : ViewBinding {
    val userMenuSectionHeadingSpacer: View = rootView.findViewById(R.id.user_menu_section_heading_spacer)
    val heading: TextView = rootView.findViewById(R.id.heading)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * The row is inflated without attaching, so the row itself is returned; it is added to the
         * parent only when attachToParent is set.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            SectionHeadingRowBinding(inflater.inflate(R.layout.user_menu_section_heading_row, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
