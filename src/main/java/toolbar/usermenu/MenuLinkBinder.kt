/*
 * Binds a menu link row: it applies an optional theme's colors and text sizes, sets divider, icon
 * and text visibility, loads the icon image and wires clicks to the item's action.
 */
package toolbar.usermenu

import android.content.res.ColorStateList
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import app.binding.ViewModelBinding
import app.binding.clicks
import app.binding.launchCollect
import app.image.ImageLoader
import app.view.applyStyle
import app.viewbinding.MenuLinkRowBinding
import kotlinx.coroutines.CoroutineScope

class MenuLinkBinder : ViewModelBinding<ViewBinding, ViewModel> {
    override fun bind(coroutineScope: CoroutineScope, binding: ViewBinding, viewModel: ViewModel) {

        // These casts throw ClassCastException if another binding or view model type is passed.
        val binding = binding as MenuLinkRowBinding
        val viewModel = viewModel as UserMenuItemViewModel

        val title = binding.title
        val subtitle = binding.subtitle
        val bottomSheetButton = binding.divider
        val spacer = binding.spacer

        val imageKey = viewModel.imageKey
        val text = viewModel.subtitle
        val theme = viewModel.style

        if (theme != null) {
            spacer.setBackgroundColor(theme.backgroundColor)
            bottomSheetButton.setBackgroundColor(theme.dividerBackground)

            // The tint depends on whether the item has an image.
            val tint = if (imageKey != null) theme.iconTintActive else theme.iconTintInactive
            binding.content.applyStyle(tint)

            // The pressed state comes first because ColorStateList takes the first matching state
            // set, and the empty set matches every state: while pressed the text is pressedColor,
            // otherwise normalColor.
            val colors = intArrayOf(theme.pressedColor, theme.normalColor)
            val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf())
            subtitle.setTextColor(ColorStateList(states, colors))

            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the theme sizes are raw pixels.
            subtitle.setTextSize(0, theme.subtitleSize)
            title.setTextColor(theme.titleColor)
            title.setTextSize(0, theme.titleSize)
        }

        spacer.visibility = if (viewModel.showDivider) View.VISIBLE else View.GONE

        // Collection runs in the given scope and stops when that scope is cancelled; a null action
        // ignores the click.
        bottomSheetButton.clicks().launchCollect(coroutineScope) {
            viewModel.icon?.perform()
        }

        val imageView = binding.icon
        imageView.visibility = if (imageKey != null) View.VISIBLE else View.GONE
        imageView.contentDescription = viewModel.contentDescription

        ImageLoader.load(imageView, imageKey)

        // The subtitle view gets the item title, and the title view gets the item subtitle, hidden
        // when null.
        subtitle.text = viewModel.title
        title.text = text
        title.visibility = if (text == null) View.GONE else View.VISIBLE
    }
}
