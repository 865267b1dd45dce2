/*
 * Styles the search view from the view model's theme and sets its hint from the view model's
 * query. The colours and text size are applied to the views inside the AppCompat search widget,
 * found by their library ids. Query events go to a QueryTextListener that wraps the view model in
 * a LatchCallback.
 */
package app.viewbinding

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.binding.ViewModelBinding
import app.binding2.SearchViewBinding
import kotlinx.coroutines.CoroutineScope

internal class SearchViewBinder : ViewModelBinding<SearchViewBinding, SearchViewModel> {
    
    override fun bind(scope: CoroutineScope, binding: SearchViewBinding, viewModel: SearchViewModel) = with(binding.root) {
        
        val theme = viewModel.theme
        
        setBackgroundColor(theme.backgroundColor)
        
        queryHint = viewModel.query
        
        val textColor = theme.textColor
        val textSize = theme.primaryTextSize
        val hintColor = theme.hintColor
        
        // The query text field is looked up without a null check, so its id must exist in the
        // inflated SearchView layout. Sizes are raw pixels.
        findViewById<TextView>(androidx.appcompat.R.id.search_src_text).apply {
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setHintTextColor(hintColor)
        }
        
        val tintColor = theme.primaryColor
        
        // Safe calls skip the tint when the edit frame or the search icon is absent.
        findViewById<View>(androidx.appcompat.R.id.search_edit_frame)?.findViewById<ImageView>(androidx.appcompat.R.id.search_mag_icon)?.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
        
        // The close button's drawable is tinted by multiplying its colours with the theme's
        // primary colour.
        findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn).drawable.setColorFilter(PorterDuffColorFilter(tintColor, PorterDuff.Mode.MULTIPLY))
        
        setOnQueryTextListener(QueryTextListener(LatchCallback(viewModel)))
    }
}
