/*
 * Checks the binder that Koin's BinderFactory gives for a TabbedViewModel. When a tab list is set,
 * the selected tab's content is inflated into the FrameLayout. When the index points past the
 * list, the frame is emptied. The tab model gets an empty flow, so only the values set in the test
 * drive it.
 */
package app.viewbinding

import android.os.Looper
import android.widget.FrameLayout
import androidx.lifecycle.ViewModel
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding2.FrameBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TabbedContentBindTest {

    @Test
    fun selectedTabsContentIsInflatedIntoTheFrameAndRemovedWhenNoTabIsSelected() {
        val frame = FrameLayout(ApplicationProvider.getApplicationContext())
        val tabbed = TabbedViewModel(emptyFlow())
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        // As the screen binds its tabs: through the binder registered for the tabbed view model.
        GlobalContext.get().get<BinderFactory>().create<ViewModelBinding<ViewBinding, ViewModel>>(tabbed)
            .bind(scope, FrameBinding(frame), tabbed)
        tabbed.tabs.value = listOf(AppStateViewModel())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, frame.childCount)

        // With a single tab, index 1 is past the end, so no tab is selected.
        tabbed.tabIndex.value = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, frame.childCount)
        scope.cancel()
    }
}
