/*
 * Drives content requests through the route table and checks which handler takes each URL and what
 * it returns. routeTable builds a ContentStackHandler in which every slot defaults to a handler
 * that declines, while the kgonative, data and default scheme handlers are real in every table.
 * Each test swaps in the real handlers it needs, wraps the table in a ContentRequestIntake, and
 * checks the PipelineResult, the content stack, started activities or callbacks. Coroutine scopes
 * use Dispatchers.Unconfined, so launched work runs at once inside handle() and stack changes can
 * be asserted right after the call. The later tests also cover popping back through the stack
 * lookup and running a stack entry.
 */
package content

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import activity.ActivityLifecycleMonitor
import activity.ActivityResult
import androidx.fragment.app.FragmentActivity
import app.navigation.NavigationChain
import app.renvitro.login.AppSchemeLoginRequestHandler
import app.renvitro.login.ExternalLoginContentRequestHandler
import app.integration.GlobalPreferences
import login.LoginParams
import app.renvitro.login.LoginResultCoordinator
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import org.robolectric.Robolectric
import welbemex.tordelor.activity.TabLoginActivity
import content.handler.ContentStackHandler
import content.kgourl.UrlParser
import content.pipeline.ContentRequestIntake
import content.pipeline.ContentRequestPipeline
import content.pipeline.NotHandledReason
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import content.requesthandler.urlscheme.DataUrlSchemeContentRequestHandler
import content.requesthandler.urlscheme.DefaultUrlSchemeContentRequestHandler
import content.requesthandler.urlscheme.KgoNativeUrlSchemeContentRequestHandler
import content.requesthandler.urlscheme.WebCalUrlSchemeContentRequestHandler
import content.requesthandler.urlscheme.WebContentHttpUrlSchemeContentRequestHandler
import content.requesthandler.renvitro.ContentStackRequestHandler
import content.requesthandler.renvitro.SiteSwitchRenviTroContentRequestHandler
import android.os.Bundle
import app.api.SitesApiResponse
import app.network.LaunchUrlProvider
import app.network.LocationSwitch
import app.sites.SiteEntry
import content.stack.ContentStack
import content.stack.ContentRequestOperation
import content.stack.ContentStackLookup
import content.pipeline.ContentRequestPipelineCreator
import content.pipeline.ContentStackConfigContinuation
import content.pipeline.PopFilteringCollector
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import androidx.lifecycle.ViewModel
import app.viewbinding.AppStateViewModel
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContentPipelineRouteTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** Stands in for a route-table entry that is not under test: it takes nothing. */
    private val takesNothing = object : ContentRequestHandler {
        override fun canHandle(contentRequest: ContentRequest) = false
        // Throws if it is ever asked to handle, so a table that wrongly picks a declining slot
        // fails the test.
        override fun handle(contentRequest: ContentRequest): PipelineResult = error("not taken")
    }

    /**
     * Counts server resets made by the kgonative handler; JUnit makes a new instance for each
     * test, so the count starts at zero every time.
     */
    private var resets = 0

    private fun routeTable(
        webContent: ContentRequestHandler = takesNothing,
        login: ContentRequestHandler = takesNothing,
        contentStackRequest: ContentRequestHandler = takesNothing,
        webCal: ContentRequestHandler = takesNothing,
        siteSwitch: ContentRequestHandler = takesNothing,
        appSchemeLogin: ContentRequestHandler = takesNothing,
    ) = ContentStackHandler(
        appSchemeLoginHandler = appSchemeLogin,
        loginHandler = login,
        garleLixHandlers = emptyList(),
        siteSwitchHandler = siteSwitch,
        contentStackRequestHandler = contentStackRequest,
        pluginHttpHandler = takesNothing,
        webContentHttpHandler = webContent,
        pluginRenviTroHandler = takesNothing,
        kgoNativeHandler = KgoNativeUrlSchemeContentRequestHandler(
            CoroutineScope(Dispatchers.Unconfined),
            resetServerAction = { resets++ },
            activityProvider = { error("no activity is needed to reset the server") },
        ),
        webCalHandler = webCal,
        dataHandler = DataUrlSchemeContentRequestHandler(),
        defaultHandler = DefaultUrlSchemeContentRequestHandler(app),
    )

    /**
     * Fails the test at once, through !!, if the URL cannot be parsed.
     */
    private fun request(url: String) = ContentRequest(UrlParser.parse(url)!!)

    @Test
    fun urlNoHandlerTakesFallsToTheDefaultHandler() {
        val notHandled = mutableListOf<PipelineResult.NotHandled>()
        // The last argument receives every NotHandled result, so tests can check whether a request
        // fell through every handler.
        val intake = ContentRequestIntake(routeTable(), null) { notHandled += it }

        val result = intake.handle(request("mailto:someone@example.org"))

        // No handler in the table takes mailto, so the default handler starts a VIEW activity for
        // it and the request counts as handled (Cleared).
        assertSame(PipelineResult.Cleared, result)
        assertEquals(emptyList<PipelineResult.NotHandled>(), notHandled)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("mailto:someone@example.org", started.dataString)
    }

    @Test
    fun resetServerRequestReachesTheKgoNativeHandler() {
        val intake = ContentRequestIntake(routeTable(), null) {}

        // The reset action must run exactly once, and no activity may be started for it.
        assertSame(PipelineResult.Cleared, intake.handle(request("kgonative://resetserver")))
        assertEquals(1, resets)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun unknownKgoNativeActionIsNotHandled() {
        val notHandled = mutableListOf<PipelineResult.NotHandled>()
        val intake = ContentRequestIntake(routeTable(), null) { notHandled += it }

        val result = intake.handle(request("kgonative://nosuchaction"))

        // The same NotHandled value that handle() returns also goes to the callback, and no reset
        // happens for an unknown action.
        assertEquals(listOf(result), notHandled)
        assertEquals(0, resets)
    }

    @Test
    fun dataUrlIsTakenBeforeTheDefaultHandler() {
        val intake = ContentRequestIntake(routeTable(), null) {}

        // The data handler answers Dismissed and starts no activity, so the default handler is
        // never reached.
        assertSame(PipelineResult.Dismissed, intake.handle(request("data:text/plain,hi")))
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun httpsUrlBecomesWebContentOnTheContentStack() {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val stack = ContentStack(scope, NavigationChain(emptyList()), "tab") {}
        val webContent = WebContentHttpUrlSchemeContentRequestHandler(stack, WebRequestListener())
        // Only the web-content slot is real, so an https request reaches it after every earlier
        // slot declines.
        val pipeline = ContentRequestPipeline(scope, ContentRequestIntake(routeTable(webContent), null) {}, stack)
        val page = request("https://example.org/page")

        // The result asks for the page to be added to the stack, and because the scope is
        // unconfined the stack already holds it.
        assertEquals(PipelineResult.AddToContentStack(page, false), pipeline.intake.handle(page))
        assertEquals(listOf<Message>(page), stack.stackFlow.value)

        // A link followed inside an app page stays on that page (the web view loads it); a menu
        // link is stacked, and so is a link inside the in-app browser's page.
        val link = request("https://example.org/other").copy(origin = ContentRequest.Origin.WEB_VIEW, parentRequest = page)
        assertSame(PipelineResult.Dismissed, pipeline.intake.handle(link))
        val menu = request("https://example.org/menu?_renvitro_externalbrowser=1").copy(origin = ContentRequest.Origin.MENU, parentRequest = page)
        pipeline.intake.handle(menu)
        val inBrowser = request("https://example.org/next").copy(origin = ContentRequest.Origin.WEB_VIEW, parentRequest = menu)
        pipeline.intake.handle(inBrowser)
        // The dismissed link added nothing, so the stack holds the page, the menu link and the
        // in-browser link in the order they were handled.
        assertEquals(listOf(page.link(), menu.link(), inBrowser.link()), stack.stackFlow.value.map { it.link() })
    }

    @Test
    fun externalLoginUrlReachesTheLoginHandlerBeforeWebContent() {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The login handler starts its screen from the current activity, so a real Robolectric
        // activity is recorded with the monitor first.
        val monitor = ActivityLifecycleMonitor().apply { updateCurrentActivity(activity) }
        val coordinator = LoginResultCoordinator(
            scope, monitor, { null }, MutableStateFlow(null), MutableSharedFlow<ActivityResult?>(), {}, {},
        )
        val stack = ContentStack(scope, NavigationChain(emptyList()), "tab") {}
        val intake = ContentRequestIntake(
            routeTable(
                webContent = WebContentHttpUrlSchemeContentRequestHandler(stack, WebRequestListener()),
                login = ExternalLoginContentRequestHandler(coordinator, app, flowOf(0xFF336699.toInt())),
            ),
            null,
        ) {}
        // The login action and external type parameters make the login handler, which comes before
        // web content in the table, take this URL.
        val loginUrl = "https://example.org/login?_kgologin_action=login&_renvitro_type=external"

        assertSame(PipelineResult.Cleared, intake.handle(request(loginUrl)))
        val started = shadowOf(activity).nextStartedActivityForResult
        // The login screen is started for a result with request code 30, and the login URL is
        // carried in the "LoginActivity" extra.
        assertEquals(30, started.requestCode)
        assertEquals(TabLoginActivity::class.java.name, started.intent.component?.className)
        assertEquals(loginUrl, started.intent.getStringExtra("LoginActivity"))

        // While that login runs, another login URL opens no second screen.
        val again = intake.handle(request(loginUrl))
        // A second login while the first is running is reported as Blocked, and it never falls
        // through to web content, so the stack stays empty.
        assertEquals(PipelineResult.NotHandled(request(loginUrl), NotHandledReason.Blocked), again)
        assertEquals(emptyList<Message>(), stack.stackFlow.value)
    }

    @Test
    fun appSchemeLoginUrlHandsItsParametersToTheLoginBeforeWebContent() {
        val stack = ContentStack(CoroutineScope(Dispatchers.Unconfined), NavigationChain(emptyList()), "tab") {}
        val received = mutableListOf<LoginParams>()
        val page = UrlParser.parse("https://example.org/account")!!
        // The stored from-URL becomes the last field of the LoginParams built below.
        GlobalPreferences.putString("_kgologin_from_url", "https://example.org/start")
        val intake = ContentRequestIntake(
            routeTable(
                webContent = WebContentHttpUrlSchemeContentRequestHandler(stack, WebRequestListener()),
                appSchemeLogin = AppSchemeLoginRequestHandler({ received += it }, { page }),
            ),
            null,
        ) {}

        // The callback uses the app's package name as its scheme, and that is what marks it as an
        // app-scheme login.
        val callback = "${app.packageName}://login?_kgologin_authority=sso&token=t1"
        assertSame(PipelineResult.Cleared, intake.handle(request(callback)))
        // Every query parameter is kept as a list of values, next to the authority taken from
        // _kgologin_authority, the current page URL and the stored from-URL.
        assertEquals(
            listOf(LoginParams(mapOf("_kgologin_authority" to listOf("sso"), "token" to listOf("t1")), "sso",
                "https://example.org/account", "https://example.org/start")),
            received,
        )

        // A login URL of the web is not the app's scheme: it is shown as a page.
        val web = request("https://example.org/login?_kgologin_authority=sso")
        // The https login URL goes to web content instead, and the login sink receives nothing
        // more.
        assertEquals(PipelineResult.AddToContentStack(web, false), intake.handle(web))
        assertEquals(1, received.size)
    }

    @Test
    fun webcalUrlIsForwardedAsHttps() {
        val forwarded = mutableListOf<ContentRequest>()
        val intake = ContentRequestIntake(routeTable(webCal = WebCalUrlSchemeContentRequestHandler { forwarded += it }), null) {}

        assertSame(PipelineResult.Cleared, intake.handle(request("webcal://example.org/events.ics")))
        // The forwarded request keeps host and path but has its scheme changed from webcal to
        // https, and no activity is started.
        assertEquals(listOf("https://example.org/events.ics"), forwarded.map { it.renviTro.rawUrl })
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun pathOfAnotherContentStackMovesToIt() {
        val stack = ContentStack(CoroutineScope(Dispatchers.Unconfined), NavigationChain(emptyList()), "/home") {}
        val positions = mapOf("/home" to 0, "/news" to 2)
        val selected = mutableListOf<Int>()
        // The handler maps a path to a tab position through the map; a path that is not in the map
        // gives null.
        val handler = ContentStackRequestHandler(stack, { positions[it] }, { position, _ -> selected += position })
        val intake = ContentRequestIntake(routeTable(contentStackRequest = handler), null) {}

        assertSame(PipelineResult.Cleared, intake.handle(request("https://example.org/news")))
        // A path owned by another stack selects that stack's position, 2 for /news, and the
        // request is Cleared.
        assertEquals(listOf(2), selected)

        // The stack's own path is not a move: the request goes on down the route table.
        intake.handle(request("https://example.org/home"))
        assertEquals(listOf(2), selected)
    }

    @Test
    fun siteSwitchUrlSwitchesToTheSiteBeforeWebContent() {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        // The switch target is written to this provider, whose urlFlow replay cache the test reads
        // afterwards.
        val launchUrls = LaunchUrlProvider(Bundle(), app.getSharedPreferences("sites", 0))
        // Only the site with the key "news" is configured, and its URL is the switch target.
        val sites = MutableStateFlow<SitesApiResponse?>(
            SitesApiResponse(listOf(SiteEntry("News", "news", null, "https://news.example.org", null)), emptyList()),
        )
        val stack = ContentStack(scope, NavigationChain(emptyList()), "tab") {}
        val intake = ContentRequestIntake(
            routeTable(
                webContent = WebContentHttpUrlSchemeContentRequestHandler(stack, WebRequestListener()),
                siteSwitch = SiteSwitchRenviTroContentRequestHandler(launchUrls, sites, scope),
            ),
            null,
        ) {}

        val switch = "https://example.org/?_renvitro_type=site&_renvitro_siteswitch=news&tab=2"
        assertSame(PipelineResult.Cleared, intake.handle(request(switch)))
        // The switch goes to the configured site URL and keeps only the non-renvitro query, so
        // "tab=2" becomes "?tab=2", and nothing is stacked.
        assertEquals(listOf(LocationSwitch("https://news.example.org", "?tab=2")), launchUrls.urlFlow.replayCache)
        assertEquals(emptyList<Message>(), stack.stackFlow.value)

        // A site that is not configured is no switch: the URL is shown as a page.
        val unknown = request("https://example.org/?_renvitro_type=site&_renvitro_siteswitch=sports")
        assertEquals(PipelineResult.AddToContentStack(unknown, false), intake.handle(unknown))
    }

    @Test
    fun backReleasesThePoppedEntryAndShowsTheNewTopWithThePopTransition() {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val stack = ContentStack(scope, NavigationChain(emptyList()), "tab") {}
        // The lookup links each stack message to an entry that owns a coroutine scope; here it
        // serves both lookup roles of the creator.
        val lookup = ContentStackLookup(scope)
        val creator = ContentRequestPipelineCreator(
            scope, { _, _ -> error("not used") }, { EdgeData(routeTable()) }, { EdgeData(routeTable()) }, lookup, lookup, {},
        )
        val webContent = WebContentHttpUrlSchemeContentRequestHandler(stack, WebRequestListener())
        // As the later assertions show, the initial URL becomes the stack's first entry, and its
        // transition parameter gives that entry Transition.None.
        val intake = creator.createIntake(routeTable(webContent), UrlParser.parse("https://example.org/?_renvitro_transition=none"))
        val pipeline = ContentRequestPipeline(scope, intake, stack)
        scope.launch {
            // Each stack change that passes the pop filter is handed to the config continuation,
            // which sets up lookup entries for the new stack.
            stack.stackChanges.collect(PopFilteringCollector(FlowCollector { ContentStackConfigContinuation(creator, intake, lookup)(it) }))
        }
        pipeline.intake.handle(request("https://example.org/news").copy(origin = ContentRequest.Origin.MENU))
        pipeline.intake.handle(request("https://example.org/sports").copy(origin = ContentRequest.Origin.MENU))
        val entries = stack.stackFlow.value.map { lookup.manipulate(ContentRequestOperation.Get(it))!! }
        // Every stacked request has a lookup entry, and each entry's request is the same message,
        // so there are three entries: root, news and sports.
        assertEquals(stack.stackFlow.value, entries.map { it.request() })

        // The assertions after this call expect the top entry to have been popped from the stack.
        assertTrue(stack.isSatisfied())

        // The popped entry's scope is cancelled, which releases it, while the new top's scope
        // stays active.
        assertFalse(entries[2].coroutineScope.isActive)
        assertTrue(entries[1].coroutineScope.isActive)
        assertEquals(listOf("https://example.org/?_renvitro_transition=none", "https://example.org/news"),
            stack.stackFlow.value.map { it.link().url })
        // The root keeps its None transition, and the entry uncovered by the back step is shown
        // with the Pop transition.
        assertEquals(listOf(Transition.None, Transition.Pop), stack.stackFlow.value.map { (it as ContentRequest).transition })
    }

    @Test
    fun requestRunByTheRunnerIsTheShownEntry() = runBlocking {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val stack = ContentStack(scope, NavigationChain(emptyList()), "tab") {}
        val lookup = ContentStackLookup(scope)
        val webContent = WebContentHttpUrlSchemeContentRequestHandler(stack, WebRequestListener())
        val pipeline = ContentRequestPipeline(scope, ContentRequestIntake(routeTable(webContent), null) {}, stack)
        val shown = mutableListOf<Message>()
        val content = object : ViewModel() {}
        // The runner records which entry's request it ran and returns a fixed view model as the
        // content.
        val runner = ContentRequestRunner { entry, _, _, _ -> shown += entry.request(); content }
        val controller = AppStateViewModel()
        val titles = mutableListOf<String>()
        pipeline.intake.handle(request("https://example.org/page"))

        val entry = lookup.manipulate(ContentRequestOperation.Get(stack.stackFlow.value.last()))!!
        // The predicate accepts only this pipeline; the title sink collects each title the run
        // reports.
        runner.run(entry, controller, pipeline, { it === pipeline }, { null }, { titles += it })

        assertEquals(stack.stackFlow.value, shown)
        // The content that the runner returned becomes the controller's current state, and the
        // page URL is reported as the title.
        assertSame(content, controller.stateLiveData.value)
        assertEquals(listOf("https://example.org/page"), titles)
    }
}
