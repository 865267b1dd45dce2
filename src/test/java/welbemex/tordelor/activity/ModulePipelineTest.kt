/*
 * Checks that the dependencies' network interceptor hands a redirect to a non-web app link to the
 * system, through the open tab's route table. A client puts that interceptor in front of one that
 * answers every call with a 302 to the app link. The call must come back with code 603, and an
 * activity must be started with the link as its data.
 */
package welbemex.tordelor.activity

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.api.openTab
import app.dependencies.EntryPointDependenciesHolder
import content.kgourl.UrlParser
import okhttp3.Interceptor
import okhttp3.OkHttpClient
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
class ModulePipelineTest {

    @Test
    fun aRedirectToAnAppLinkGoesThroughTheActiveTabsRouteTableToTheSystem() {
        val app = ApplicationProvider.getApplicationContext<TordelorApplication>()
        val dependencies = EntryPointDependenciesHolder.getDependencies(app)
        // A tab is opened first so that there is an active tab with a route table.
        openTab(dependencies, UrlParser.parse("https://localhost/news?id=7")!!)

        // The dependencies' interceptor (installed on the app's client) hands a redirect to an app
        // link to the active tab's route table, whose default route gives it to the system.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // Interceptors run in the order they are added, so networkInterceptor sees the 302 that
        // the second one builds.
        val client = OkHttpClient.Builder().addInterceptor(dependencies.networkInterceptor).addInterceptor(Interceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(302).message("Found")
                .header("Location", "app://settings").body("".toResponseBody()).build()
        }).build()
        val response = client.newCall(Request.Builder().url("https://localhost/page").build()).execute()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(603, response.code)
        assertEquals("app://settings", shadowOf(app).nextStartedActivity.dataString)
    }
}
