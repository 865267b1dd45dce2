package content

import app.api.ApiSequencer2
import app.api.EmptyResultSingleton
import app.api.HelloApiResponse
import app.api.Tabbed
import bottomnavigation.BottomTabBadge as Badge
import bottomnavigation.BottomNavigationSelectionViewModel
import bottomnavigation.BottomNavigationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import app.api.NavigationMenuApiResponse
import app.api.UserMenuResponse
import toolbar.UserMenuState
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.LoginPrivilege
import tordelor.content.modal.ModalContentPresenter
import app.network.LaunchUrlProvider
import content.kgourl.UrlParser
import content.pipeline.ContentRequestPipeline
import content.state.activePipeline
import theme.ScreenState
import toolbar.usermenu.UserMenuPresenter
import app.viewbinding.LockState
import app.viewbinding.NavigationMenuViewModel
import app.viewbinding.ScreenViewModel
import app.viewbinding.TabbedViewModel
import app.viewbinding.TypedViewModel
import java.util.concurrent.atomic.AtomicBoolean
import java.net.URI
import app.api.ResultBase
import app.toolbar.ToolbarViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import link.ParsedUrl
import login.LoginReferrer
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge

/** Routes content events into the content pipelines and keeps the bottom navigation in step. */
class ContentCoordinator internal constructor(
    internal val coroutineScope: CoroutineScope,
    @JvmField internal val apiSequencer: ApiSequencer2,
    internal val multi: Multi,
    internal val multi2: Multi2,
    private val multiRepository: LoginWorkflowDependencies,
    internal val modalContentPresenter: ModalContentPresenter,
    private val loginContentPresenter: ModalContentPresenter,
    internal val siteRequestRepository: LaunchUrlProvider,
    private val siteTheme: Flow<ScreenState>,
    @JvmField internal val userMenuPresenter: UserMenuPresenter,
    internal val screenViewModel: ScreenViewModel,
    internal val tabbedContentViewModel: TabbedViewModel,
    internal val bottomNavigationViewModel: BottomNavigationViewModel,
    private val contentTabBottomNavigationViewModel: BottomNavigationSelectionViewModel,
    internal val navigationMenuViewModel: NavigationMenuViewModel,
    private val pageState: Flow<Badge>,
    private val loginPrivilege: LoginPrivilege,
) {
    private val busy = AtomicBoolean(false)
    private val pipelineState: Flow<Badge> =
        combine(
            apiSequencer.generalApiResponseState.filterNotNull(),
            pageState,
        ) { _, badge -> badge }
    internal val loadingState = MutableStateFlow(false)

    /** Whether a tab shows the unread-message badge: the hello has the messaging tab. */
    private val badgeOnTab = MutableStateFlow(false)

    /** The user menu's badge (toolbarUserMenuBadgeConfiguration): none while a tab shows it. */
    @Suppress("UNCHECKED_CAST")
    private val toolbarUserMenuBadgeConfiguration: Flow<Badge> =
        combine(badgeOnTab, pageState.onStart { emit(Badge.None) }, ToolbarBadgeLambda(3, null) as suspend (Boolean, Badge) -> Badge)
    private val contentState = loadingState.asStateFlow()

    /** The bottom navigation's selection, as the tab-change coroutine follows it. */
    internal val bottomNavigation get() = contentTabBottomNavigationViewModel

    /**
     * Starts the screen: the splash shows until the site's hello is read, each hello then sets the
     * screen's parts and its tabs (ContentInitializeLambda), and a tab selected in the bottom
     * navigation becomes the active pipeline (ContentStatusCoroutine).
     */
    fun initialize(toolbarViewModel: ToolbarViewModel) {
        screenViewModel.headerState.value = TypedViewModel()
        coroutineScope.launch { ContentInitializeLambda(this@ContentCoordinator, toolbarViewModel)() }
        coroutineScope.launch { ContentStatusCoroutine(this@ContentCoordinator).initialize() }
        // The toolbar's user menu (initialize$3): the menus' user menu, the navigation menu and the tab badge.
        @Suppress("UNCHECKED_CAST")
        combine(
            apiSequencer.userMenuState.filterNotNull(), apiSequencer.navigationState, toolbarUserMenuBadgeConfiguration,
            InitializeSuspendLambda(this, null) as suspend (UserMenuResponse, NavigationMenuApiResponse?, Badge) -> UserMenuState,
        ).onEach { toolbarViewModel.menuItemsState.value = listOf(it) }.launchIn(coroutineScope)
        // The login's events (initializeContentJob): each answer of the login request (LoginRequestCollector) and each
        // cancelled login (UnitMapper), as ActionFlow decides them: the modal closes, and the tabs open, reset or stay.
        ActionFlow(
            merge(
                flow<ContentStateBase?> { multiRepository.loginRequestState.collect(RequestEventFilter(LoginRequestCollector<LoginReferrer>(this))) }.filterNotNull(),
                flow { multiRepository.cancellations.cancelled.collect(UnitMapper<Unit>(this)) },
            ),
            multiRepository,
        ).onEach { initializeContentJob(it) }.launchIn(coroutineScope)
    }

    /** Each hello as it is read: the parsed response, null for a failed one; a hello equal to the last is skipped. */
    internal fun responses(): Flow<HelloApiResponse?> =
        apiSequencer.helloResults
            .filter { it is ResultBase.Success || it is ResultBase.Failed }
            .map { (it as? ResultBase.Success)?.data }
            .distinctUntilChanged()

    /** [url] as the app opens it: a URL without a scheme is resolved against the hello's root URL. */
    private fun parseUrl(url: String?, response: HelloApiResponse): ParsedUrl? =
        UrlParser.parse(url) ?: url?.let { relative ->
            response.baseUrl?.let { runCatching { URI("$it/").resolve(relative).toString() }.getOrNull() }?.let(UrlParser::parse)
        }

    /**
     * Closes the login presenter and enables the bottom navigation unless a login is required, then
     * handles the event.
     */
    suspend fun handleEvent(event: ContentEvent) {
        loginContentPresenter.close()
        // Every event except LoginRequired re-enables the bottom navigation, so it stays disabled
        // only while a login is pending.
        bottomNavigationViewModel.setEnabled(event !is LoginRequired)
        when (event) {
            LoginRequired -> {
                screenViewModel.headerState.value = TypedViewModel(LockState.Login.INSTANCE)
            }

            is OpenUrl -> event.url?.let { addContentRequest(it) }

            is ResetWithRequest -> {
                // The reset runs in a launched coroutine, so the request below can reach the
                // pipelines before the reset completes.
                multi.scope.launch { multi.reset() }
                event.request?.let { multi.loadContent(it) }
                clearContentState()
            }

            is SiteLoaded -> {
                resolveRequests(event.hello)
                clearContentState()
            }

            RefreshContent -> {
                multi.scope.launch { multi.refresh() }
                clearContentState()
            }

            is ReloadActive -> {
                val activeTab = multi.state.value.activePipeline()
                activeTab?.let { multi.reload(it) }
                clearContentState()
            }
        }
    }

    /**
     * An unparsable url still goes through addRequestsToPipeline with an empty list, which
     * replaces the pipelines and bottom tabs with none.
     */
    suspend fun addContentRequest(url: String) {
        val validUrl = UrlParser.parse(url)
        val requests =
            if (validUrl != null) {
                listOf(ContentTab(title = "", resource = "", url = validUrl, type = ""))
            } else {
                emptyList()
            }
        addRequestsToPipeline(requests)
        clearContentState()
    }

    suspend fun resolveRequests(response: HelloApiResponse) {
        val data =
            when (val tabs = response.tabConfiguration) {
                is Tabbed ->
                    tabs.tabInfos.filterNotNull().mapNotNull { tab ->
                        val title = tab.title
                        val resource = tab.iconName
                        val validUrl = parseUrl(tab.rootUrl, response)
                        val type = tab.id
                        // A tab missing any field or carrying an unparsable url is skipped rather
                        // than failing the whole list.
                        if (title != null && resource != null && validUrl != null && type != null) {
                            ContentTab(
                                title = title,
                                resource = resource,
                                url = validUrl,
                                type = type,
                            )
                        } else {
                            null
                        }
                    }
                is EmptyResultSingleton -> {
                    (parseUrl(response.homeUrl, response))
                        ?.let {
                            listOf(
                                ContentTab(title = "", resource = "", url = it, type = ""),
                            )
                        }
                        .orEmpty()
                }
            }
        addRequestsToPipeline(data)
    }

    suspend fun addRequestsToPipeline(data: List<ContentTab>) {
        // Every tab is kept for the bottom navigation, while only the first five become pipelines;
        // a sixth tab shows but has no pipeline.
        val requests = data.map { TabSpec(it.url, it.title) }
        // Only the first five tabs get a pipeline.
        val pipelines =
            requests.take(5).map { request ->
                val factory = multi.pipelineFactory
                val stack = factory.stackProvider(false, request.tabId)
                val parts = factory.partsProvider(stack)
                val intake = factory.createIntake(parts.source, request.url)
                val history = factory.history
                // Each pipeline's current stack entry is recorded into history for as long as the
                // factory scope lives.
                stack.stackChanges
                    .filterNotNull()
                    .onEach { history.record(intake, it) }
                    .launchIn(factory.scope)
                ContentRequestPipeline(factory.scope, intake, stack)
            }
        // Pipelines are set in a launched coroutine, so AddContentRequestToPipeline waiting for
        // non-empty pipelines may resume after the tabs are already shown.
        multi.scope.launch { multi.setPipelines(pipelines) }
        showTabs(data)
    }

    suspend fun showTabs(tabs: List<ContentTab>) {
        val items =
            tabs.map { tab ->
                // Only the messaging tab (its id, as MessagingTabFinder reads it) follows the live page badge.
                if (tab.type == "messaging") {
                    BottomNavigationTab(tab, pageState)
                } else {
                    BottomNavigationTab(tab, flowOf(Badge.None))
                }
            }
        // The items are set on the main dispatcher because they update view-bound state.
        Modo4ContentInitializer(contentTabBottomNavigationViewModel).configureBottomNavigation(items)
        badgeOnTab.value = tabs.any { it.type == "messaging" }
        // Marks content as shown only after the bottom navigation items are set.
        loadingState.value = true
    }

    fun clearContentState() {
        // Clearing the header undoes the login lock set for LoginRequired.
        screenViewModel.headerState.value = null
    }
}
