/*
 * Checks under Robolectric that creating NotificationActivity with a url extra starts
 * ModuleActivity with the same url and then finishes itself, so a tapped notification hands its
 * target on and does not stay open.
 */
package welbemex.tordelor.activity

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationActivityTest {

    @Test
    fun aNotificationTapOpensTheModuleScreenWithTheNotificationsUrl() {
        val tap = Intent().putExtra("url", "kgo://web/tordelor_message_center")
        val activity = Robolectric.buildActivity(NotificationActivity::class.java, tap).create().get()
        // nextStartedActivity takes the first intent the activity started; if none was started,
        // the component access below fails the test.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("welbemex.tordelor.activity.ModuleActivity", opened.component!!.className)
        assertEquals("kgo://web/tordelor_message_center", opened.getStringExtra("url"))
        assertTrue(activity.isFinishing)
    }
}
