package plugin.fullscreen

import L5.m0_2
import androidx.lifecycle.W_2
import androidx.lifecycle.t0_2
import app.toolbar.ToolbarViewModel
import app.viewbinding.NavigationMenuViewModel
import app.viewbinding.TypedViewModel

/**
 * Holds the toolbar, navigation menu and splash view models. Each one may be null.
 */
data class FullscreenPluginViewModel2(
    val toolbarViewModel: W_2<ToolbarViewModel?>,
    val navigationMenuViewModel: W_2<NavigationMenuViewModel?>,
    val splash: m0_2<TypedViewModel?>
) : t0_2()
