package welbemex.tordelor.activity

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModulePipelineTest {

    @Test
    fun aViewIntentsUrlGoesThroughTheRouteTableOntoTheContentStackAndRedirectsReachTheRouteTable() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/news?id=7"))
        val activity = Robolectric.buildActivity(ModuleActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val dependencies = activity.viewModel
        val stack = dependencies.contentPipeline!!.stack.stackFlow.value
        assertEquals(
            listOf("https://localhost/news?id=7&_renvitro_type=internal&_renvitro_navigationparent=internal"),
            stack.map { it.link().rawUrl }
        )
        assertSame(stack.last(), dependencies.moduleViewModel().content.value)

        // The dependencies' interceptor (installed on the app's client) hands a redirect to an app
        // link to the module's route table, whose default route gives it to the system.
        while (shadowOf(app).nextStartedActivity != null) Unit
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
