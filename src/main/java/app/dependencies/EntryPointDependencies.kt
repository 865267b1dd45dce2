package app.dependencies

import activity.ActivityLifecycleMonitor
import activity.ActivityResult
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.util.TypedValue
import app.applock.AppLockRepository
import app.integration.GlobalPreferences
import app.navigation.LastItemIndexHandler
import app.navigation.NavigationChain
import app.navigation.NoneNavigationHandler
import app.navigation.SiteNavigationHandler
import app.network.ClientHolder
import app.network.HttpRequestParams
import app.network.NetworkInterceptor
import app.network.PageRefreshOptions
import app.network.RedirectCallbacks
import app.network.UpdatedContentMessageRequest
import app.renvitro.login.ExternalLoginContentRequestHandler
import app.renvitro.login.LoginResultCoordinator
import content.ContentRequest
import content.WebRequestListener
import content.handler.ContentStackHandler
import content.pipeline.ContentRequestIntake
import content.pipeline.ContentRequestPipeline
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import content.requesthandler.renvitro.PluginRenviTroContentRequestHandler
import content.requesthandler.urlscheme.DataUrlSchemeContentRequestHandler
import content.requesthandler.urlscheme.DefaultUrlSchemeContentRequestHandler
import content.requesthandler.urlscheme.KgoNativeUrlSchemeContentRequestHandler
import content.requesthandler.urlscheme.WebCalUrlSchemeContentRequestHandler
import content.requesthandler.urlscheme.WebContentHttpUrlSchemeContentRequestHandler
import content.stack.ContentStack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import link.ParsedUrl
import logging.Log2
import navigation.NavigationRequest
import settings.SettingsStore
import status.ProgressState
import url.KgoUrlCreator
import welbemex.tordelor.activity.ModuleViewModel
import welbemex.tordelor.application.TordelorApplication

/**
 * The process's dependencies, made once for the application (EntryPointDependenciesHolder): what
 * ModuleActivity reaches through `DependencyProvider(this)`, the module's content pipeline and the
 * network interceptor's callbacks. The rest of DependencyProvider waits on the content stores
 * (ContentCoordinator and the repositories it names).
 */
class EntryPointDependenciesImpl(val application: TordelorApplication) {
    val context: Context get() = application

    val appContext: Context get() = application

    private val settings by lazy { SettingsStore(application) }
    private val moduleViewModel = ModuleViewModel()
    private val urlDispatcher = UrlDispatcher(moduleViewModel, ::startPipeline)
    private val navigationController by lazy { NavigationController(settings, urlDispatcher) }
    private val activityResults = ActivityResults()
    private val keyboardVisible = MutableStateFlow(false)
    private val appLockRepository by lazy { AppLockRepository(GlobalPreferences.getGlobalPreferences()) }

    fun settings(): SettingsStore = settings

    fun navigator(): UrlDispatcher = urlDispatcher

    fun urlDispatcher(): UrlDispatcher = urlDispatcher

    fun activityResults(): ActivityResults = activityResults

    /** Whether the module took the back press (its content stack went back a page). */
    fun backPressed(): Boolean = contentPipeline?.stack?.isSatisfied() == true

    fun navigationController(): NavigationController = navigationController

    fun moduleViewModel(): ModuleViewModel = moduleViewModel

    /** The module's page history, which back navigates. */
    fun navigation(): ModuleViewModel = moduleViewModel

    /** Whether the soft keyboard shows, as ModuleActivity's root view reports it. */
    fun keyboardVisible(): MutableStateFlow<Boolean> = keyboardVisible

    fun isAppLockEnabled(): Boolean = appLockRepository.isEnabled()

    val activityLifecycleMonitor: ActivityLifecycleMonitor get() = application.activityLifecycleMonitor

    /** The activity results that the activity hands on (the location provider waits on one). */
    val appRunState: Flow<ActivityResult> get() = activityResults.results

    /** The device's location, asked for with the location permission on the current activity. */
    val locationProvider = lazy(SharedPreferencesProvider(this, 1)::invoke)

    /** The lookups of the content view models of the tabs' stacks and of the modal's stack. */
    val primaryStackProvider = lazy(SharedPreferencesProvider(this, 0)::invoke)
    val secondaryStackProvider = lazy(SharedPreferencesProvider(this, 0)::invoke)

    /** The network's state: Ready or Disconnected, as the system reports the default network. */
    val networkStatusFlow: StateFlow<ProgressState> by lazy {
        val connected = TordelorApplication.isNetworkConnected(application)
        val state = MutableStateFlow(if (connected) ProgressState.Ready else ProgressState.Disconnected)
        application.getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    state.value = ProgressState.Ready
                }

                override fun onLost(network: Network) {
                    state.value = ProgressState.Disconnected
                }
            },
        )
        state
    }

    // The module's content pipeline and the network interceptor's callbacks.

    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val webRequestListener = WebRequestListener()
    private var pipelineScope: CoroutineScope? = null

    /** The module's pipeline: the route table's intake and the content stack that the module shows. */
    var contentPipeline: ContentRequestPipeline? = null
        private set

    /** Pages that refresh themselves and went stale, as the interceptor reports them. */
    val menuState = MutableSharedFlow<UpdatedContentMessageRequest>(extraBufferCapacity = 16)

    /** Refreshed content of a showing page, as the interceptor reports it. */
    val pageLoadState = MutableSharedFlow<PageRefreshOptions>(extraBufferCapacity = 16)

    val networkInterceptor = NetworkInterceptor()

    init {
        registerCallbacksWithInterceptor()
        ClientHolder.client = ClientHolder.client.newBuilder().addInterceptor(networkInterceptor).build()
    }

    /** Login and app redirects go to the module's route table, refreshed pages to their flows. */
    private fun registerCallbacksWithInterceptor() {
        networkInterceptor.onLoginRedirect = { redirect -> handleOnMain(ContentRequest(redirect.loginUrl)) }
        networkInterceptor.onSiteRedirect = { url -> handleOnMain(ContentRequest(url)) }
        networkInterceptor.onBackgroundResponse = { headers -> Log2.debug("Background response: $headers") }
        networkInterceptor.pageCallbacks = RedirectCallbacks(
            onLoadedPipeline = { coroutineScope.launch { registerCallbacksWithInterceptorSuspend3(it) } },
            onRouteLoaded = { coroutineScope.launch { registerCallbacksWithInterceptorSuspend4(it) } },
        )
    }

    private fun handleOnMain(request: ContentRequest) {
        coroutineScope.launch { contentPipeline?.intake?.handle(request) }
    }

    /**
     * Starts the module's pipeline anew with [request] as its first entry, as ContentCoordinator
     * does for each tab that it is given; the top of its content stack is the page the module shows.
     */
    private fun startPipeline(request: ContentRequest) {
        pipelineScope?.cancel()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also { pipelineScope = it }
        val stack = ContentStack(
            scope,
            NavigationChain(listOf(SiteNavigationHandler(), NoneNavigationHandler(), LastItemIndexHandler())),
            "module",
        ) {}
        val intake = ContentRequestIntake(routeTable(scope, stack), request) { Log2.i("Not handled: $it") }
        contentPipeline = ContentRequestPipeline(scope, intake, stack)
        scope.launch {
            stack.stackFlow.collect { entries ->
                (entries.lastOrNull() as? ContentRequest)?.let { moduleViewModel.navigation.trySend(it) }
            }
        }
    }

    /**
     * The route table of the module's pipeline, on the process's application and its activities;
     * the routes not yet in the build take nothing.
     */
    private fun routeTable(scope: CoroutineScope, stack: ContentStack): ContentStackHandler {
        val app = TordelorApplication.instance
        val monitor = app.activityLifecycleMonitor
        return ContentStackHandler(
            cachedTokenLoginHandler = NoRoute,
            appSchemeLoginHandler = NoRoute,
            // The external login alone: the composite login handler, which asks the internal (modal)
            // login first, waits on ModalContentPresenter (out). No login API state is in the build
            // yet, so no return URL is added and only a cancelled login screen ends a login.
            loginHandler = ExternalLoginContentRequestHandler(
                LoginResultCoordinator(
                    scope, monitor, { null }, MutableStateFlow(null), activityResults.results, { monitor.getActivity() }, {},
                ),
                app,
                flow { emit(TypedValue().also { app.theme.resolveAttribute(android.R.attr.colorPrimary, it, true) }.data) },
            ),
            siteSwitchHandler = NoRoute,
            contentStackRequestHandler = NoRoute,
            pluginHttpHandler = NoRoute,
            webContentHttpHandler = WebContentHttpUrlSchemeContentRequestHandler(stack, webRequestListener),
            pluginRenviTroHandler = PluginRenviTroContentRequestHandler(scope, { monitor.getActivity() }) {
                contentPipeline?.intake?.handle(it)
            },
            kgoNativeHandler = KgoNativeUrlSchemeContentRequestHandler(
                scope,
                resetServerAction = { navigationController.openStartPage() },
                activityProvider = { monitor.getActivity() },
            ),
            webCalHandler = WebCalUrlSchemeContentRequestHandler { contentPipeline?.intake?.handle(it) },
            dataHandler = DataUrlSchemeContentRequestHandler(),
            defaultHandler = DefaultUrlSchemeContentRequestHandler(app),
        )
    }

    /**
     * A route whose handler is not in the build yet, or (the app-scheme login) whose login
     * parameters no file takes, since nothing implements LoginParamsReceivedHandler: it takes no request.
     */
    private object NoRoute : ContentRequestHandler {
        override fun canHandle(contentRequest: ContentRequest) = false

        override fun handle(contentRequest: ContentRequest): PipelineResult =
            PipelineResult.NotHandled(contentRequest)
    }
}

/**
 * Sends a URL's request to the module: one marked external leaves the app, the others start the
 * module's content pipeline with it.
 */
class UrlDispatcher(private val moduleViewModel: ModuleViewModel, private val startPipeline: (ContentRequest) -> Unit) {
    fun dispatch(url: ParsedUrl, request: NavigationRequest) {
        if (url.isExternal()) moduleViewModel.events.trySend(request) else startPipeline(request)
    }
}

/** Opens the start page, the server of the settings, once per process. */
class NavigationController(private val settings: SettingsStore, private val urlDispatcher: UrlDispatcher) {
    private var initialized = false

    fun initialize() {
        if (initialized) return
        initialized = true
        openStartPage()
    }

    /** Opens the settings' server anew (also what kgonative://resetserver does). */
    fun openStartPage() {
        val start = settings.baseUrl(KgoUrlCreator.baseUrl) ?: return
        val url = KgoUrlCreator.parse(start)
        urlDispatcher.dispatch(url, NavigationRequest(url, HttpRequestParams(start)))
    }
}

/** The activity results that the activity hands on, for whoever waits on one. */
class ActivityResults {
    private val flow = MutableSharedFlow<ActivityResult>(extraBufferCapacity = 16)

    val results: SharedFlow<ActivityResult> = flow.asSharedFlow()

    fun handle(result: ActivityResult) {
        flow.tryEmit(result)
    }
}
