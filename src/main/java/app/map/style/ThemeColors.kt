/*
 * Groups the user menu's colours and sizes into one value, and builds the default set from app
 * resources through ResourceProvider.
 */
package app.map.style

import app.R
import resources.ResourceProvider

/**
 * The user menu's colours and text sizes (sizes in pixels); [dividerHeight] is the section
 * heading's style: its spacer height and text size.
 */
data class ThemeColors(
    val backgroundColor: Int,
    val dividerBackground: Int,
    val iconTintActive: Int,
    val iconTintInactive: Int,
    val pressedColor: Int,
    val normalColor: Int,
    val titleColor: Int,
    val titleSize: Float,
    val subtitleSize: Float,
    val footerColor: Int,
    val textColor: Int,
    val dividerHeight: HeadingStyle,
) {
    /**
     * The height is in whole pixels, while textSize stays a Float.
     */
    data class HeadingStyle(val height: Int, val textSize: Float)

    /**
     * fromResources reads each colour with getColor and each size by invoking the provider with a
     * dimen id. normalColor, titleColor and footerColor all take the same text colour. The heading
     * height is cut toward zero by toInt, so 24.6 becomes 24, and its text size reuses the
     * subtitle size.
     */
    companion object {
        /** The app's own user-menu colours, used when the site gives no theme. */
        fun fromResources(resources: ResourceProvider) = ThemeColors(
            backgroundColor = resources.getColor(R.color.user_menu_background),
            dividerBackground = resources.getColor(R.color.user_menu_divider),
            iconTintActive = resources.getColor(R.color.user_menu_icon_active),
            iconTintInactive = resources.getColor(R.color.user_menu_icon_inactive),
            pressedColor = resources.getColor(R.color.user_menu_pressed),
            normalColor = resources.getColor(R.color.user_menu_text),
            titleColor = resources.getColor(R.color.user_menu_text),
            titleSize = resources(R.dimen.user_menu_title_size),
            subtitleSize = resources(R.dimen.user_menu_subtitle_size),
            footerColor = resources.getColor(R.color.user_menu_text),
            textColor = resources.getColor(R.color.user_menu_heading),
            dividerHeight = HeadingStyle(
                resources(R.dimen.user_menu_heading_height).toInt(),
                resources(R.dimen.user_menu_subtitle_size)
            ),
        )
    }
}
