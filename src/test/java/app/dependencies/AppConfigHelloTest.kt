/*
 * Checks that the process-wide dependencies from EntryPointDependenciesHolder start a hello for
 * the launch URL of the app's meta-data and keep its answer. The shared client gets an extra
 * interceptor that records every request and answers with a fixed deployHash and
 * siteConfigAPIHash. The test pumps the main looper until generalApiResponseState holds a Success
 * or ten seconds pass, then checks the parsed hashes and the URL of the first request.
 */
package app.dependencies

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.api.ApiResult
import app.network.ClientHolder
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.application.TordelorApplication

@RunWith(RobolectricTestRunner::class)
class AppConfigHelloTest {

    @Test
    fun theProcessSequencerAsksTheLaunchUrlsHelloAndTakesItsAnswer() {
        val served = mutableListOf<Request>()
        // Builds on the existing client instead of replacing it, so its other settings stay; the
        // added interceptor answers without calling proceed, so nothing reaches the network.
        ClientHolder.client = ClientHolder.client.newBuilder().addInterceptor(Interceptor { chain ->
            val request = chain.request().also { synchronized(served) { served += it } }
            Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("""{"deployHash":"h7","siteConfigAPIHash":"s7"}""".toResponseBody()).build()
        }).build()
        val dependencies = EntryPointDependenciesHolder.getDependencies(
            ApplicationProvider.getApplicationContext<TordelorApplication>()
        )

        // Reading appConfig builds the sequencer, and the wait loop starts right after.
        val sequencer = dependencies.appConfig
        val deadline = System.currentTimeMillis() + 10000
        // Idling the looper lets main-thread steps run while the request is answered on other
        // threads; on timeout the cast below fails.
        while (sequencer.generalApiResponseState.value !is ApiResult.Success && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        val result = sequencer.generalApiResponseState.value as ApiResult.Success
        assertEquals("h7", result.deployHash)
        assertEquals("s7", result.siteConfigApiHash)
        // The hello goes to the launch URL of the app's meta-data (TordelorURL), with the app's capabilities.
        val hello = synchronized(served) { served.first() }.url
        // The launch URL's host is localhost, and the hello path has no prefix before
        // /tordelor/hello.json.
        assertEquals("localhost", hello.host)
        assertEquals("/tordelor/hello.json", hello.encodedPath)
        assertEquals("tab_bar,pageshow,viewinsettings", hello.queryParameter("_renvitro_capabilities"))
    }
}
