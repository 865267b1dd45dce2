package app.toolbar

import android.graphics.Color
import android.view.MenuItem
import android.widget.ImageButton
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.MenuItemCompat
import androidx.core.view.children
import androidx.databinding.adapters.ListenerUtil
import app.R
import bottomnavigation.BottomTabBadge as BadgeCount
import app.binding2.ToolbarBinding
import app.location.MenuItemClickAction
import app.navigation.BackNavigationHandler
import app.theme.isDarkStyle
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.squareup.picasso.Picasso
import support.util.ByteBufferFileEncoder
import kotlinx.coroutines.flow.update

/**
 * Updates the toolbar's navigation icon and menu items.
 */
class ToolbarMenuUpdater(
    private val binding: ToolbarBinding,
    private val viewModel: ToolbarViewModel,
) {
    /**
     * Sets updated values of the toolbar, primarily the navigation action and menu items.
     * @param toolbarConfig The data to update the toolbar's components with
     */
    suspend fun update(
        toolbarConfig: ToolbarConfiguration
    ) {
        val (navigationAction, menu, topNavigationBarTheme, showNavigation) = toolbarConfig
        val isBack = navigationAction is BackNavigationAction

        // When showNavigation is false this is null, so the navigation icon is removed whatever
        // the action.
        val navigationIconRes = when (navigationAction) {
            is BackNavigationAction -> R.drawable.ic_action_back
            is CloseNavigationAction -> R.drawable.close_white_24dp
            is OpenDrawerNavigationAction -> R.drawable.menu
            is CloseDrawerNavigationAction -> R.drawable.ic_action_back
            // The default (none) and null both mean no navigation icon.
            else -> null
        }.takeIf { showNavigation }

        // With accessibility enabled, move focus to the navigation button when it shows "back".
        val focusNavigationButton = with(ByteBufferFileEncoder) { binding.toolbar.context.isAccessibilityEnabled() } && isBack
        if (navigationIconRes == null) {
            binding.toolbar.navigationIcon = null
        } else {
            binding.toolbar.setNavigationIcon(navigationIconRes)
            if (focusNavigationButton) {
                // Takes the first ImageButton child, the navigation button once an icon is set;
                // with no icon there is none to focus.
                binding.toolbar.children.firstOrNull { it is ImageButton }?.let { navigationButton ->
                    navigationButton.isFocusableInTouchMode = true
                    navigationButton.requestFocus()
                }
            }
        }

        // Only a Back action reports BackButtonShown, and only when a back handler is present.
        if (isBack) {
            viewModel.backNavigationHandler?.let { handler ->
                handler.state.update { it.copy(event = BackNavigationHandler.Event.BackButtonShown) }
            }
        }

        // Actions without a matching description pass 0.
        binding.toolbar.setNavigationContentDescription(
            when (navigationAction) {
                is BackNavigationAction -> R.string.browser_back
                is CloseNavigationAction -> R.string.close
                is OpenDrawerNavigationAction -> R.string.open_drawer
                is CloseDrawerNavigationAction -> R.string.close_drawer
                else -> 0
            }
        )
        isDarkStyle(topNavigationBarTheme)

        // Update menu items
        binding.toolbar.menu.clear()
        // The menu is cleared first, so each update rebuilds every item from the configuration.
        menu.forEach { menuItemViewModel ->
            val menuItem = binding.toolbar.menu.add(menuItemViewModel.title)
            val menuItemClickHandler = MenuItem.OnMenuItemClickListener { MenuItemClickAction(menuItemViewModel, 1)(it) as Boolean }
            menuItem.setOnMenuItemClickListener(menuItemClickHandler)
            // Every item is placed in the toolbar itself rather than in the overflow menu.
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            val badge = menuItemViewModel.badge
            val image = badge.image
            val badgeCount = menuItemViewModel.badgeCount
            val resId = badge.resId
            if (image != null) {
                // Load the image at twice the height of the legacy user menu icon.
                val size = binding.toolbar.resources.getDrawable(R.drawable.menu_user_legacy).intrinsicHeight * 2
                val target = MenuItemIconTarget(binding.toolbar, menuItem)
                // Keep a reference to the target on the toolbar while the image loads.
                ListenerUtil.trackListener(binding.toolbar, target, R.id.toolbar_user_menu_picasso_target)
                // The badge resource appears as the placeholder until the image arrives.
                Picasso.get().load(image).resize(size, size).placeholder(resId).into(target)
            } else {
                menuItem.setIcon(resId)
            }

            val menuItemId = menuItem.itemId

            // set badgeCount
            when (badgeCount) {
                is BadgeCount.Count -> {
                    val dataCount = badgeCount.count

                    val badgeDrawable: BadgeDrawable =
                        BadgeDrawable.create(binding.toolbar.context).apply {
                            setContentDescriptionQuantityStringsResource(R.plurals.unread_messages_count_content_description)
                        }

                    badgeDrawable.number = dataCount

                    // Only one badge drawable is tracked per toolbar under this id; a later item
                    // with a badge replaces it.
                    ListenerUtil.trackListener(binding.toolbar, badgeDrawable, R.id.user_menu_badge_drawable)
                    BadgeUtils.attachBadgeDrawable(badgeDrawable, binding.toolbar, menuItemId)
                }
                else -> {
                    // Detaching happens only when a BadgeDrawable is tracked under the badge drawable id.
                    val badgeDrawable = ListenerUtil.getListener<BadgeDrawable>(binding.toolbar, R.id.user_menu_badge_drawable)
                    if (badgeDrawable != null) {
                        BadgeUtils.detachBadgeDrawable(badgeDrawable, binding.toolbar, menuItemId)
                    }
                }
            }

            MenuItemCompat.setContentDescription(menuItem, menuItemViewModel.title)
        }

        // Tint the navigation icon with the theme color.
        topNavigationBarTheme?.let { navBarTheme ->
            if (showNavigation) {
                // The tint (the title's colour) applies only when navigation is shown.
                binding.toolbar.navigationIcon?.setTint(navBarTheme.textColor)
            }
        }

        // Set overflow drawable color
        val isDarkStyle: Boolean = isDarkStyle(topNavigationBarTheme)
        // A dark style gets a black overflow icon, otherwise white.
        val overflowDrawableColor = if (isDarkStyle) Color.BLACK else Color.WHITE
        binding.toolbar.overflowIcon?.let { drawable ->
            val colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                overflowDrawableColor,
                BlendModeCompat.SRC_ATOP
            )
            // SRC_ATOP recolors only the icon's opaque pixels and keeps its shape.
            drawable.colorFilter = colorFilter
        }
    }
}
