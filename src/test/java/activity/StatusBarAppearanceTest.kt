/*
 * Checks that EdgeToEdgeStateCoroutine keeps the status bar icon appearance in step with the theme
 * of the toolbar the ScreenViewModel shows. The coroutine runs on MainScope, so each change to the
 * theme flow takes effect only once the main looper is idled, and the scope is cancelled at the
 * end to stop it.
 */
package activity

import android.graphics.Color
import android.os.Looper
import androidx.core.view.WindowInsetsControllerCompat
import app.theme.ThemeInfo
import app.toolbar.ToolbarViewModel
import app.viewbinding.ScreenViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.activity.ModuleActivity

@RunWith(RobolectricTestRunner::class)
class StatusBarAppearanceTest {
    @Test
    fun theStatusBarIconsFollowTheStyleOfTheShownToolbar() {
        val activity = Robolectric.buildActivity(ModuleActivity::class.java).get()
        val screen = ScreenViewModel()
        val theme = MutableStateFlow<ThemeInfo?>(ThemeInfo(Color.WHITE, Color.BLACK, "dark"))
        screen.titleState.value = ToolbarViewModel(flowOf("Home"), theme)
        val scope = MainScope()
        scope.launch { EdgeToEdgeStateCoroutine(screen, activity)() }
        shadowOf(Looper.getMainLooper()).idle()
        // The controller reads the appearance flags from the window's decor view, so one built
        // after the coroutine has run still sees what it set.
        val bars = WindowInsetsControllerCompat(activity.window, activity.window.decorView)

        // A dark-styled toolbar (dark text and icons) gets the light status bar, with dark icons.
        assertTrue(bars.isAppearanceLightStatusBars)

        // Switching the style to light must clear the flag; the idle lets the collector react to
        // the new StateFlow value before the check.
        theme.value = ThemeInfo(Color.BLACK, Color.WHITE, "light")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(bars.isAppearanceLightStatusBars)
        scope.cancel()
    }
}
