/*
 * Exercises login routes reached through the network interceptor's callbacks, using the app's real
 * dependency graph. One test sends a login redirect for an authority with no stored token and
 * expects the content dialog to show the login page. The other sends an app-scheme login callback
 * and expects it to become the pending login redirect. Each test opens a tab for page first, and
 * idles the main looper after each callback so posted work finishes before the checks.
 */
package app.renvitro.login

import app.api.openTab
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.api.SiteConfigApiResponse
import app.dependencies.EntryPointDependenciesHolder
import app.network.HttpRequestParams
import app.network.LoginRedirect
import app.theme.ScreenState
import app.viewbinding.WebContentViewModel
import content.ContentRequest
import content.kgourl.UrlParser
import login.LoginUrlWithOptionalOverriddenReturnUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tordelor.content.modal.ContentDialogFragment
import welbemex.tordelor.application.TordelorApplication

@RunWith(RobolectricTestRunner::class)
class CompositeLoginRouteTest {
    private val app = ApplicationProvider.getApplicationContext<TordelorApplication>()
    /**
     * Both tests share this instance, which the holder hands out for the application.
     */
    private val dependencies = EntryPointDependenciesHolder.getDependencies(app)
    private val page = UrlParser.parse("https://example.org/page")!!

    /**
     * An internal login redirect goes through the module's composite login: with no token stored for
     * its authority, the internal login shows it in the content dialog and no login screen opens.
     */
    @Test
    fun internalLoginRedirectIsShownInTheContentDialog() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A minimal site config is set directly rather than fetched from the network.
        dependencies.siteConfigState.value = SiteConfigApiResponse(ScreenState(0, null), null, emptyMap(), false, false)
        openTab(dependencies, page)
        val login = UrlParser.parse("https://example.org/login?_kgologin_action=login&_kgologin_authority=sso")!!

        // The redirect enters through onLoginRedirect, the same callback the interceptor calls on
        // a login redirect.
        dependencies.networkInterceptor.onLoginRedirect(LoginRedirect(login, page.rawUrl))
        shadowOf(Looper.getMainLooper()).idle()

        val fragment = ContentDialogFragment.find(activity)!!
        assertTrue(fragment.dialog!!.isShowing)
        val content = fragment.toolbarState.stateLiveData.value as WebContentViewModel
        // The dialog's content requests the login URL itself.
        assertEquals(login.rawUrl, content.link.siteConfig.requestUrl)
        // No activity was started for a result, so no login screen opened.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    /**
     * A login callback in the app's scheme starts the login request of its authority, with its
     * parameters, returning to the page that the module shows.
     */
    @Test
    fun appSchemeLoginStartsTheLoginRequestOfItsAuthority() {
        openTab(dependencies, page)
        shadowOf(Looper.getMainLooper()).idle()
        // The authority parameter carries the full login URL, and the other parameters, here
        // token, go along with it.
        val callback = UrlParser.parse("${app.packageName}://login?_kgologin_authority=https://example.org/sso&token=t1")!!

        dependencies.networkInterceptor.onSiteRedirect(callback)
        shadowOf(Looper.getMainLooper()).idle()

        // The authority becomes the request URL with the callback's query appended, its value
        // percent-encoded (":" as %3A, "/" as %2F), and the tab's page is the return URL.
        assertEquals(
            LoginUrlWithOptionalOverriddenReturnUrl(
                "https://example.org/sso?_kgologin_authority=https%3A%2F%2Fexample.org%2Fsso&token=t1", page.rawUrl,
            ),
            dependencies.pendingLoginRedirect.value,
        )
    }
}
