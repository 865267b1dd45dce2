package content

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import app.navigation.NavigationChain
import content.handler.ContentStackHandler
import content.kgourl.UrlParser
import content.pipeline.ContentRequestIntake
import content.pipeline.ContentRequestPipeline
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import content.requesthandler.urlscheme.DataUrlSchemeContentRequestHandler
import content.requesthandler.urlscheme.DefaultUrlSchemeContentRequestHandler
import content.requesthandler.urlscheme.KgoNativeUrlSchemeContentRequestHandler
import content.requesthandler.urlscheme.WebContentHttpUrlSchemeContentRequestHandler
import content.stack.ContentStack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContentPipelineRouteTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** Stands in for a route-table entry that is not under test: it takes nothing. */
    private val takesNothing = object : ContentRequestHandler {
        override fun canHandle(contentRequest: ContentRequest) = false
        override fun handle(contentRequest: ContentRequest): PipelineResult = error("not taken")
    }

    private var resets = 0

    private fun routeTable(webContent: ContentRequestHandler = takesNothing) = ContentStackHandler(
        cachedTokenLoginHandler = takesNothing,
        appSchemeLoginHandler = takesNothing,
        loginHandler = takesNothing,
        siteSwitchHandler = takesNothing,
        contentStackRequestHandler = takesNothing,
        pluginHttpHandler = takesNothing,
        webContentHttpHandler = webContent,
        pluginRenviTroHandler = takesNothing,
        kgoNativeHandler = KgoNativeUrlSchemeContentRequestHandler(
            CoroutineScope(Dispatchers.Unconfined),
            resetServerAction = { resets++ },
            activityProvider = { error("no activity is needed to reset the server") },
        ),
        webCalHandler = takesNothing,
        dataHandler = DataUrlSchemeContentRequestHandler(),
        defaultHandler = DefaultUrlSchemeContentRequestHandler(app),
    )

    private fun request(url: String) = ContentRequest(UrlParser.parse(url)!!)

    @Test
    fun urlNoHandlerTakesFallsToTheDefaultHandler() {
        val notHandled = mutableListOf<PipelineResult.NotHandled>()
        val intake = ContentRequestIntake(routeTable(), null) { notHandled += it }

        val result = intake.handle(request("mailto:someone@example.org"))

        assertSame(PipelineResult.Cleared, result)
        assertEquals(emptyList<PipelineResult.NotHandled>(), notHandled)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("mailto:someone@example.org", started.dataString)
    }

    @Test
    fun resetServerRequestReachesTheKgoNativeHandler() {
        val intake = ContentRequestIntake(routeTable(), null) {}

        assertSame(PipelineResult.Cleared, intake.handle(request("kgonative://resetserver")))
        assertEquals(1, resets)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun unknownKgoNativeActionIsNotHandled() {
        val notHandled = mutableListOf<PipelineResult.NotHandled>()
        val intake = ContentRequestIntake(routeTable(), null) { notHandled += it }

        val result = intake.handle(request("kgonative://nosuchaction"))

        assertEquals(listOf(result), notHandled)
        assertEquals(0, resets)
    }

    @Test
    fun dataUrlIsTakenBeforeTheDefaultHandler() {
        val intake = ContentRequestIntake(routeTable(), null) {}

        assertSame(PipelineResult.Dismissed, intake.handle(request("data:text/plain,hi")))
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun httpsUrlBecomesWebContentOnTheContentStack() {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val stack = ContentStack(scope, NavigationChain(emptyList()), "tab") {}
        val webContent = WebContentHttpUrlSchemeContentRequestHandler(stack, WebRequestListener())
        val pipeline = ContentRequestPipeline(scope, ContentRequestIntake(routeTable(webContent), null) {}, stack)
        val page = request("https://example.org/page")

        assertEquals(PipelineResult.AddToContentStack(page, false), pipeline.intake.handle(page))
        assertEquals(listOf<Message>(page), stack.stackFlow.value)

        // A link followed inside the shown page is left to the web view; a menu link is stacked.
        val link = request("https://example.org/other").copy(origin = ContentRequest.Origin.WEB_VIEW)
        assertSame(PipelineResult.Dismissed, pipeline.intake.handle(link))
        val menu = request("https://example.org/menu").copy(origin = ContentRequest.Origin.MENU)
        pipeline.intake.handle(menu)
        assertEquals(listOf(page.link(), menu.link()), stack.stackFlow.value.map { it.link() })
    }
}
