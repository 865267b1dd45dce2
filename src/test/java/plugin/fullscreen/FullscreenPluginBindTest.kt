/*
 * Binds a FullscreenPluginViewModel2 to its inflated layout through the BinderFactory held by the
 * global Koin context, as a plugin's screen does. It then checks that the toolbar shows the title
 * from the ToolbarViewModel's flow. The binder comes back untyped and is cast, unchecked, to a
 * binding for this layout and view model. Binding collects on a main-dispatcher scope, so the main
 * looper is idled before the title is read and the scope is cancelled at the end.
 */
package plugin.fullscreen

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.lifecycle.MutableLiveData
import androidx.test.core.app.ApplicationProvider
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.toolbar.ToolbarViewModel
import app.viewbinding.NavigationMenuViewModel
import app.viewbinding.TypedViewModel
import databinding.ActivityFullScreenPlugin2Binding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.views.Toolbar

@RunWith(RobolectricTestRunner::class)
class FullscreenPluginBindTest {

    @Test
    fun screenViewModelBoundFromTheAppsRegistryShowsItsToolbar() {
        // Gives the inflated views an AppCompat theme without an action bar.
        val context = ContextThemeWrapper(
            ApplicationProvider.getApplicationContext(),
            androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar
        )
        val binding = ActivityFullScreenPlugin2Binding.inflate(LayoutInflater.from(context))
        val viewModel = FullscreenPluginViewModel2(
            MutableLiveData(ToolbarViewModel(flowOf("Map"), flowOf(null))),
            MutableLiveData<NavigationMenuViewModel?>(null),
            MutableStateFlow<TypedViewModel?>(null),
        )
        // With a SupervisorJob, one failing child does not cancel the others.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        // As a plugin's screen does: the binder for its view model comes from the app's registry.
        @Suppress("UNCHECKED_CAST")
        (GlobalContext.get().get<BinderFactory>().create<Any>(viewModel)
            as ViewModelBinding<ActivityFullScreenPlugin2Binding, FullscreenPluginViewModel2>)
            .bind(scope, binding, viewModel)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Map", binding.toolbarContainer.findViewById<Toolbar>(app.R.id.toolbar).title)
        scope.cancel()
    }
}
