/*
 * Each inflater has the (inflater, parent, attach) shape of a view binding's inflate function, so
 * each row type can be passed around as a plain function.
 */
package app.viewbinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import app.R
import app.binding2.SearchViewBinding
import app.binding2.WebHeaderBinding

/** Inflates a navigation menu section's heading row. */
object SectionHeadingInflater : (LayoutInflater, ViewGroup?, Boolean) -> SectionHeadingRowBinding {
    /**
     * Inflates without attaching, so the row view itself is returned, then adds it to the parent
     * only when attachToParent is set.
     */
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
        SectionHeadingRowBinding(inflater.inflate(R.layout.navigation_menu_section_heading_view_model2, parent, false).also { if (attachToParent) parent?.addView(it) })
}

/** Inflates the navigation menu's header row: its search field. */
object SectionHeaderInflater : (LayoutInflater, ViewGroup?, Boolean) -> SearchViewBinding {
    /**
     * The layout's root must be a SearchView, or the cast throws.
     */
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
        SearchViewBinding(inflater.inflate(R.layout.navigation_menu_section_header_view_model2, parent, false).also { if (attachToParent) parent?.addView(it) } as SearchView)
}

/** Inflates a navigation menu link row. */
object NavigationMenuLinkInflater : (LayoutInflater, ViewGroup?, Boolean) -> WebHeaderBinding {
    /**
     * Hands the call unchanged to WebHeaderBinding's own inflate.
     */
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WebHeaderBinding =
        WebHeaderBinding.inflate(inflater, parent, attachToParent)
}
