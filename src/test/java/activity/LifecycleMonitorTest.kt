/*
 * Calls the monitor's callbacks directly rather than registering it, so only the starts and stops
 * made here count. It checks that a ForegroundExempt activity neither becomes current nor keeps
 * the app in the foreground.
 */
package activity

import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LifecycleMonitorTest {
    /**
     * Marked only by the interface; it adds nothing else.
     */
    class ExemptActivity : FragmentActivity(), ForegroundExempt

    @Test
    fun exemptActivityIsNeitherCurrentNorCountedForeground() {
        val monitor = ActivityLifecycleMonitor()
        val main = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        val exempt = Robolectric.buildActivity(ExemptActivity::class.java).create().get()

        monitor.onActivityStarted(main)
        monitor.onActivityStarted(exempt)
        // Main stays current though the exempt one started last.
        assertEquals(main, monitor.currentActivityFlow.value)
        assertTrue(monitor.foreground.value)

        monitor.onActivityStopped(exempt)
        assertTrue(monitor.foreground.value)
        monitor.onActivityStopped(main)
        assertFalse(monitor.foreground.value)
        // With main stopped, no activity is current.
        assertEquals(null, monitor.currentActivityFlow.value)
    }
}
