/*
 * Sends the same external login redirect through the interceptor's onLoginRedirect three times and
 * watches the activities started for a result. The first opens TabLoginActivity with request code
 * 30, and a repeat while that screen is open starts nothing with that code. After a cancelled
 * result for code 30 is handled, the next redirect opens the screen again.
 */
package app.renvitro.login

import app.api.openTab
import activity.ActivityResult
import android.app.Activity
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.dependencies.EntryPointDependenciesHolder
import app.network.HttpRequestParams
import app.network.LoginRedirect
import content.ContentRequest
import content.kgourl.UrlParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.activity.TabLoginActivity
import welbemex.tordelor.application.TordelorApplication

@RunWith(RobolectricTestRunner::class)
class ModuleLoginRouteTest {

    /**
     * The module's route table takes a login redirect that the network interceptor reports: the
     * login screen opens once until the user cancels it.
     */
    @Test
    fun externalLoginRedirectOpensTheLoginScreenUntilItIsCancelled() {
        val app = ApplicationProvider.getApplicationContext<TordelorApplication>()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dependencies = EntryPointDependenciesHolder.getDependencies(app)
        val page = UrlParser.parse("https://example.org/page")!!
        // A tab is opened first so that its route table is there to take the redirect.
        openTab(dependencies, page)
        // The _renvitro_type=external parameter is what sends this redirect to the login screen
        // rather than the content dialog.
        val login = UrlParser.parse("https://example.org/login?_kgologin_action=login&_renvitro_type=external")!!
        val redirect = LoginRedirect(login, page.rawUrl)

        dependencies.networkInterceptor.onLoginRedirect(redirect)
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(30, started.requestCode)
        assertEquals(TabLoginActivity::class.java.name, started.intent.component?.className)
        // The login URL is passed under the "LoginActivity" extra.
        assertEquals(login.rawUrl, started.intent.getStringExtra("LoginActivity"))

        dependencies.networkInterceptor.onLoginRedirect(redirect)
        shadowOf(Looper.getMainLooper()).idle()
        // (The sites fetch of the tab's route table may ask for the location permission meanwhile.)
        assertNull(generateSequence { shadowOf(activity).nextStartedActivityForResult }.firstOrNull { it.requestCode == 30 })

        // The cancelled result for request code 30 clears the open login, which lets the next
        // redirect through.
        dependencies.activityResults().handle(ActivityResult(30, Activity.RESULT_CANCELED, null))
        dependencies.networkInterceptor.onLoginRedirect(redirect)
        shadowOf(Looper.getMainLooper()).idle()
        // Starts with request code 100 are skipped; the first other start has request code 30, so
        // the login screen opens again.
        assertEquals(30, generateSequence { shadowOf(activity).nextStartedActivityForResult }.first { it.requestCode != 100 }.requestCode)
    }
}
