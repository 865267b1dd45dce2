/*
 * Shows an internal login through the app's own modal presenter and checks the dialog that
 * results. The activity is built and a site config is set before the handler runs. The handler
 * must claim the request and return Cleared. Once the main looper runs, the ContentDialogFragment
 * found on the activity must be showing, with a WebContentViewModel for the login URL as its
 * toolbar state.
 */
package tordelor.content.modal

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.api.SiteConfigApiResponse
import app.dependencies.DeferredAction
import app.dependencies.EntryPointDependenciesHolder
import app.network.HttpRequestParams
import app.renvitro.login.InternalLoginContentRequestHandler
import app.theme.ScreenState
import app.viewbinding.WebContentViewModel
import content.ContentRequest
import content.kgourl.UrlParser
import content.pipeline.PipelineResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.application.TordelorApplication

@RunWith(RobolectricTestRunner::class)
class ModalContentShownTest {

    /**
     * An internal login shown directly goes through the app's modal presenter: the content dialog
     * opens and shows the login page as the web content of its own pipeline.
     */
    @Test
    fun internalLoginIsShownInTheContentDialogAsItsWebContent() {
        val dependencies = EntryPointDependenciesHolder.getDependencies(ApplicationProvider.getApplicationContext<TordelorApplication>())
        // Built before the request so ContentDialogFragment.find has an activity to look in.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        dependencies.siteConfigState.value = SiteConfigApiResponse(ScreenState(0, null), null, emptyMap(), false, false)
        // The presenter comes from the app's dependencies, not a test double.
        val login = InternalLoginContentRequestHandler(DeferredAction(0, null, null), dependencies.modalContentPresenter, true, { null }, {})
        val url = UrlParser.parse("https://example.org/login?_kgologin_action=login")!!
        val request = ContentRequest(url, HttpRequestParams("https://example.org/login?_kgologin_action=login"))

        assertTrue(login.canHandle(request))
        assertSame(PipelineResult.Cleared, login.handle(request))
        // The dialog only shows once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()

        val fragment = ContentDialogFragment.find(activity)!!
        assertTrue(fragment.dialog!!.isShowing)
        val content = fragment.toolbarState.stateLiveData.value as WebContentViewModel
        // The request's URL reaches the content through its link's siteConfig.
        assertEquals("https://example.org/login?_kgologin_action=login", content.link.siteConfig.requestUrl)
    }
}
