/*
 * Binds a section heading row, styling its spacer and label from an optional theme and hiding both
 * when the heading has no title.
 */
package toolbar.usermenu

import app.binding.ViewModelBinding
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import app.view.applyStyle
import app.viewbinding.SectionHeadingRowBinding

class SectionHeadingBinder : ViewModelBinding<ViewBinding, ViewModel> {
    override fun bind(coroutineScope: CoroutineScope, binding: ViewBinding, viewModel: ViewModel) {
        // These casts throw ClassCastException if another binding or view model type is passed.
        val rowBinding = binding as SectionHeadingRowBinding
        val viewModel = viewModel as SectionHeadingViewModel

        val divider = rowBinding.userMenuSectionHeadingSpacer
        val label = rowBinding.heading
        val theme = viewModel.style
        val text = viewModel.title

        if (theme != null) {
            divider.setBackgroundColor(theme.backgroundColor)
            // The spacer's minimum height and the label's text style both come from
            // theme.dividerHeight.
            divider.minimumHeight = theme.dividerHeight.height
            label.setTextColor(theme.textColor)
            label.applyStyle(theme.dividerHeight)
            label.setBackgroundColor(theme.backgroundColor)
        }

        // A null title also hides the spacer, so an untitled section leaves no gap.
        divider.visibility = if (text != null) View.VISIBLE else View.GONE
        label.text = text
        label.visibility = if (text != null) View.VISIBLE else View.GONE
    }
}
