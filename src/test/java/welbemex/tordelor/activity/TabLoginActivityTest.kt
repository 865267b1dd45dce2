/*
 * Drives TabLoginActivity through its lifecycle under Robolectric. Setup must open the URL from
 * the LoginActivity extra as a view intent. A later pause and resume, as when the user comes back
 * from the browser, must finish it with a cancelled result that carries the same URL back.
 */
package welbemex.tordelor.activity

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TabLoginActivityTest {

    @Test
    fun opensTheLoginUrlAndReportsACancelledLoginWhenTheUserComesBack() {
        val url = "http://localhost:8080/login?_kgologin_action=login"
        val intent = Intent(Intent.ACTION_MAIN).putExtra("LoginActivity", url)
        val controller = Robolectric.buildActivity(TabLoginActivity::class.java, intent).setup()
        val activity = controller.get()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(url, browser.dataString)

        // A pause followed by a resume, with no result in between, is the return that the activity
        // treats as a cancelled login.
        controller.pause().resume()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(url, shadowOf(activity).resultIntent.getStringExtra("LoginActivity"))
    }
}
