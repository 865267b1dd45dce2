package content

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.dependencies.EntryPointDependenciesImpl
import app.network.HttpRequestParams
import content.kgourl.UrlParser
import content.stack.ContentRequestOperation
import content.stack.ContentStackLookup
import content.stack.MutableContentStackEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.application.TordelorApplication

@RunWith(RobolectricTestRunner::class)
class AppPipelineRunnerTest {

    @Test
    fun httpsUrlOfTheAppIsRunAndItsEntrysWebContentIsTheShownTab() {
        val dependencies = EntryPointDependenciesImpl(ApplicationProvider.getApplicationContext<TordelorApplication>())
        // The tab's binder observes the selected tab, as the screen does.
        dependencies.pipelineController.tabbedContentViewModel.selection.observeForever {}
        val url = UrlParser.parse("https://example.org/page")!!

        dependencies.urlDispatcher().dispatch(url, ContentRequest(url, HttpRequestParams("https://example.org/page")))
        shadowOf(Looper.getMainLooper()).idle()

        val top = dependencies.contentPipeline!!.stack.stackFlow.value.single()
        val lookup = dependencies.primaryStackProvider.value as ContentStackLookup
        val entry = lookup.manipulate(ContentRequestOperation.Get(top)) as MutableContentStackEntry
        assertNotNull(entry.extraState)
        assertSame(entry.extraState, dependencies.pipelineController.currentTabViewModel())
        assertEquals("https://example.org/page", entry.extraState!!.link.siteConfig.requestUrl)
    }
}
