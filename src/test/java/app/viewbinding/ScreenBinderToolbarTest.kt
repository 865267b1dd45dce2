/*
 * Checks that ScreenBinder places the screen's toolbar into the toolbar container, with the title
 * from its ToolbarViewModel. It also checks that setting a header splash removes that toolbar and
 * makes the splash overlay visible. The context is wrapped in an AppCompat no-action-bar theme
 * because the AppCompat views the binding inflates require an AppCompat theme.
 */
package app.viewbinding

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.binding2.ScreenViewBinding
import app.toolbar.ToolbarViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.views.Toolbar

@RunWith(RobolectricTestRunner::class)
class ScreenBinderToolbarTest {

    @Test
    fun screenShowsItsToolbarTitleUntilASplashCoversIt() {
        val context = ContextThemeWrapper(
            ApplicationProvider.getApplicationContext(),
            androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar
        )
        val binding = ScreenViewBinding.inflate(LayoutInflater.from(context))
        val screen = ScreenViewModel()
        // The title state is set before binding, so one idle after bind is enough for the title to
        // show.
        screen.titleState.value = ToolbarViewModel(flowOf("Inbox"), flowOf(null))
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        ScreenBinder().bind(scope, binding, screen)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Inbox", binding.toolbarContainer.findViewById<Toolbar>(app.R.id.toolbar).title)

        // A splash hides the toolbar and shows over the screen.
        screen.headerState.value = TypedViewModel()
        shadowOf(Looper.getMainLooper()).idle()
        // A child count of zero means the toolbar view is taken out of the container, not just
        // hidden.
        assertEquals(0, binding.toolbarContainer.childCount)
        assertEquals(View.VISIBLE, binding.splashOverlay.visibility)
        scope.cancel()
    }
}
