/*
 * Binds a ToolbarViewModel to an inflated toolbar and checks three things: the title comes from
 * the title flow, a navigationActionState changed after binding decides what the navigation button
 * runs, and hiding the title clears it.
 */
package app.toolbar

import android.os.Looper
import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import android.widget.ImageButton
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import app.binding2.ToolbarBinding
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

@RunWith(RobolectricTestRunner::class)
class ToolbarBinderClicksTest {

    @Test
    fun navigationClickRunsTheCurrentActionAndTitleFollowsItsVisibility() {
        // An AppCompat theme is needed for the toolbar layout to inflate.
        val context = ContextThemeWrapper(
            ApplicationProvider.getApplicationContext(),
            androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar
        )
        val binding = ToolbarBinding.inflate(LayoutInflater.from(context), null, false)
        val viewModel = ToolbarViewModel(flowOf("Home"), flowOf(null))
        // SupervisorJob keeps one failing collector from cancelling the others, and the scope is
        // cancelled at the end.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        ToolbarViewModelBinder().bind(scope, binding, viewModel)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Home", binding.toolbar.title)

        var backs = 0
        // The content stack swaps the action in after binding; a click runs the one current then.
        viewModel.navigationActionState.value = BackNavigationAction { backs++; Unit }
        viewModel.titleVisibleState.value = false
        // An icon is set so the toolbar creates its navigation ImageButton, the child clicked
        // below.
        binding.toolbar.setNavigationIcon(android.R.drawable.ic_media_previous)
        shadowOf(Looper.getMainLooper()).idle()
        // The navigation button is found as the toolbar's first ImageButton child.
        binding.toolbar.children.first { it is ImageButton }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The action set after binding ran exactly once.
        assertEquals(1, backs)
        // With titleVisibleState false the title is null instead of "Home".
        assertEquals(null, binding.toolbar.title)
        // Cancelling the scope ends the binder's collectors.
        scope.cancel()
    }
}
