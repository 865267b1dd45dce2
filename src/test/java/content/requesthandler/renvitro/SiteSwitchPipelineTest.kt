/*
 * Drives the app's own content pipeline over a served network to check that a site-switch request
 * ends on the root URL that the sites answer gives for the named site. serveInPlaceOfNetwork swaps
 * in a client that answers any path ending in /sites.json with one site, news, and every other
 * request with a hello. The test opens a tab and waits until the app config holds the sites
 * answer. It then hands the switch to the pipeline's intake and reads the base URL last replayed
 * by the settings' urlFlow. The client held beforehand is put back in finally, whatever the
 * outcome.
 */
package content.requesthandler.renvitro

import app.api.openTab
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.dependencies.EntryPointDependenciesImpl
import app.network.ClientHolder
import app.api.serveInPlaceOfNetwork
import app.network.HttpRequestParams
import content.ContentRequest
import content.kgourl.UrlParser
import content.pipeline.PipelineResult
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.application.TordelorApplication

@RunWith(RobolectricTestRunner::class)
class SiteSwitchPipelineTest {

    @Test
    fun aSiteSwitchUrlInTheAppsPipelineSwitchesToTheSiteThatSitesJsonNames() {
        // Kept so the finally block can put back the client that serveInPlaceOfNetwork replaces.
        val network = ClientHolder.client
        // A client of its own: an interceptor that an earlier test left on the app's client answers nothing here.
        serveInPlaceOfNetwork(mutableListOf()) { request ->
            if (request.url.encodedPath.endsWith("/sites.json")) {
                """{"command":"sites","response":{"sites":{"news":{"title":"News","rootURL":"https://news.example.org"}}}}"""
            } else {
                """{"command":"hello","response":{"rootURL":"http://localhost:8080"}}"""
            }
        }
        try {
            val dependencies = EntryPointDependenciesImpl(ApplicationProvider.getApplicationContext<TordelorApplication>())
            // The hello waits for an activity to ask for the network on.
            Robolectric.buildActivity(AppCompatActivity::class.java).setup()
            val page = UrlParser.parse("https://localhost/page")!!
            openTab(dependencies, page)
            // Polls for at most ten seconds, running main-looper tasks on each pass; on timeout
            // the loop just ends and the assertions below fail.
            val deadline = System.currentTimeMillis() + 10000
            while (dependencies.appConfig.sitesResponses.value == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }

            // The siteswitch value news matches the key under sites in the served JSON.
            val switch = ContentRequest(UrlParser.parse("https://localhost/?_renvitro_type=site&_renvitro_siteswitch=news&tab=2")!!)
            val result = dependencies.contentPipeline!!.intake.handle(switch)
            // Runs the work the switch posted, before the scope is cancelled.
            shadowOf(Looper.getMainLooper()).idle()
            dependencies.coroutineScope.cancel()

            assertSame(PipelineResult.Cleared, result)
            // The switch (then the reset that it runs) moves the app to the news site.
            assertEquals("https://news.example.org", dependencies.appSettings.value.urlFlow.replayCache.last().baseUrl)
        } finally {
            ClientHolder.client = network
        }
    }
}
