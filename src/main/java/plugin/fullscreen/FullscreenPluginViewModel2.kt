/*
 * Holds the toolbar and navigation-menu view models as LiveData and the splash model as a
 * StateFlow, each of which may be null.
 */
package plugin.fullscreen

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.toolbar.ToolbarViewModel
import app.viewbinding.NavigationMenuViewModel
import app.viewbinding.TypedViewModel
import kotlinx.coroutines.flow.MutableStateFlow

data class FullscreenPluginViewModel2(
    val toolbarViewModel: MutableLiveData<ToolbarViewModel?>,
    val navigationMenuViewModel: MutableLiveData<NavigationMenuViewModel?>,
    val splash: MutableStateFlow<TypedViewModel?>
) : ViewModel()
