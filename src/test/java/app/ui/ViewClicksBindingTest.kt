/*
 * Checks that the clicks flow of a plain View, collected in a main-dispatcher scope, runs its
 * action once per click and stops listening once the scope is cancelled. The main looper is idled
 * after each step, because work sent to Dispatchers.Main under Robolectric only runs when that
 * looper is idled.
 */
package app.ui

import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.binding.clicks
import app.binding.collectIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewClicksBindingTest {

    @Test
    fun eachClickRunsTheActionUntilTheScopeEnds() {
        val view = View(ApplicationProvider.getApplicationContext())
        // Cancelling this scope at the end is what ends the collection and removes the listener.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        var clicks = 0
        view.clicks().collectIn(scope) { clicks++ }
        // Idling here lets the collector start and register its click listener before any click is
        // made; clicks performed earlier would not be counted.
        shadowOf(Looper.getMainLooper()).idle()

        view.performClick()
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Two clicks give a count of two, so each click reaches the action exactly once.
        assertEquals(2, clicks)

        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        // awaitClose removed the listener, so the view no longer reports clicks.
        assertEquals(false, view.hasOnClickListeners())
    }
}
