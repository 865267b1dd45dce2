/*
 * Checks that the cleanup service reports itself running once it is created. Removing the app's
 * task must drop cookies that have no expiry and keep persistent ones, and destroy must clear the
 * running flag.
 */
package welbemex.tordelor.cookies

import android.webkit.CookieManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppExitCookieCleanupServiceTest {

    @Test
    fun leavingTheAppClearsTheSessionCookiesOnly() {
        val url = "http://localhost:8080/"
        val cookies = CookieManager.getInstance()
        cookies.setCookie(url, "session=1")
        // This cookie has an Expires date, so it is persistent and must survive; session=1 has
        // none and is the only one the task removal may drop.
        cookies.setCookie(url, "kept=2; Expires=Wed, 01 Jan 2100 00:00:00 GMT")
        val controller = Robolectric.buildService(AppExitCookieCleanupService::class.java).create()
        assertTrue(AppExitCookieCleanupService.isRunning)

        controller.get().onTaskRemoved(null)
        assertEquals("kept=2", cookies.getCookie(url))
        controller.destroy()
        assertFalse(AppExitCookieCleanupService.isRunning)
    }
}
