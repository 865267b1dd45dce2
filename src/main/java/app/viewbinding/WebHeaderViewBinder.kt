/*
 * Fills a web header row from a menu link view model: title, optional subtitle, icon and trailing
 * arrow. It colours and sizes the row from the view model's theme. A click on the row starts a
 * NavigationMenuLinkClickAction, collected in the given scope. Whether the icon shows, what image
 * it loads and which arrow icon is drawn all depend on whether the link's url parses.
 */
package app.viewbinding

import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import app.binding.ViewModelBinding
import app.binding.clicks
import app.binding.collectIn
import app.binding2.WebHeaderBinding
import app.image.ImageLoader
import kotlinx.coroutines.CoroutineScope

class WebHeaderViewBinder : ViewModelBinding<WebHeaderBinding, MenuLinkViewModel> {
    
    override fun bind(scope: CoroutineScope, binding: WebHeaderBinding, viewModel: MenuLinkViewModel) {
        
        val iconBinding = binding.icon
        
        val rootView = binding.root
        
        rootView.clicks().collectIn(scope, NavigationMenuLinkClickAction(viewModel, null) as suspend (Unit) -> Unit)
        
        with(binding.title) {
            
            text = viewModel.title
            
        }
        
        with(binding.subtitle) {
            
            text = viewModel.subtitle
            
            // A null subtitle collapses the view so it takes no space.
            visibility = if (viewModel.subtitle == null) View.GONE else View.VISIBLE
        }
        
        iconBinding.run {
            
            // resolveUrl parses menuLink.url each time it is called, and it returns null when the
            // url is missing or does not parse. The icon is hidden in that case, and the same url
            // is loaded into it.
            visibility = if (viewModel.resolveUrl() == null) View.GONE else View.VISIBLE
            
            contentDescription = viewModel.label
            
            ImageLoader.load(iconBinding, viewModel.resolveUrl())
        }
        
        val theme = viewModel.theme
        
        rootView.setBackgroundColor(theme.backgroundColor)
        
        // A state list uses the first entry that matches, so the pressed state must come first.
        // The empty set matches any state and acts as the default.
        @Suppress("RedundantInitializer") val colorStates = arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf())
        
        // The colours line up with the states by index: the pressed colour, then the primary
        // colour for every other state.
        val textColors = intArrayOf(theme.pressedColor, theme.primaryColor)
        
        binding.title.run {
            setTextColor(ColorStateList(colorStates, textColors))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.primaryTextSize)
        }
        
        binding.subtitle.run {
            setTextColor(theme.secondaryColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.secondaryTextSize)
        }
        
        // Rows whose url does not parse get the plain icon, and all other rows get the link icon.
        stylize(binding.arrow, when (viewModel.resolveUrl() == null) {
            
            true -> theme.plainIcon
            
            else -> theme.linkIcon
        })
    }
}
