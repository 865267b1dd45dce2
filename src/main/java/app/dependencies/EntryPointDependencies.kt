/*
 * Builds and wires the process-wide object graph behind the module screen. Most parts are lazy
 * properties made on first read, so one call such as getContentStore() pulls in the sequencer, the
 * tab pipelines, the modal presenter and the login workflow as a chain. Long-running collection
 * runs on one main-thread supervisor scope, so one failing child does not cancel the others.
 * Property initializers and the two init blocks run in source order, so an eagerly built value may
 * touch only what is declared above it. Requests reach the active tab through its pipeline's
 * intake, and the interceptor, activity results and login answers feed shared flows that the
 * pipeline, badge and login workflow collect.
 */
package app.dependencies

import activity.ActivityLifecycleMonitor
import activity.ActivityResult
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.util.TypedValue
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import app.api.ApiRequester
import app.api.ApiSequencer2
import app.api.ApiPayload
import app.api.isLoginSucceeded
import app.api.isLogout
import content.LoginSideEffectsLambda
import content.LoginResponseEmitter
import app.integration.AuthenticationFlow
import app.api.LoginStateCollector
import login.LoginReferrer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.shareIn
import app.api.ResultBase
import app.api.StringFlow
import app.api.AppSwitchFilterCollector
import app.api.MapNotNullCollector
import android.content.SharedPreferences
import app.applock.AppLockRepository
import app.integration.GlobalPreferences
import app.location.LocationProvider
import app.location.LocationRequestConfig
import app.location.LocationSession
import app.navigation.LastItemIndexHandler
import garlelix.ConsoleGarleLixHandler
import garlelix.JavaScriptGarleLixHandler
import garlelix.NavigationGarleLixHandler
import garlelix.PageReadyGarleLixHandler
import garlelix.PageStateChangeGarleLixHandler
import app.navigation.NavigationChain
import app.navigation.NoneNavigationHandler
import app.navigation.SiteNavigationHandler
import app.nativecontent.viewmodels.CommunicateNativeContentFactory
import app.network.ClientHolder
import communicate.model.CommunicateRepository
import nativeviewmodels.createViewModelFromNativeContentRequest
import app.network.HttpRequestParams
import app.network.LaunchUrlProvider
import app.network.LocationSwitch
import app.network.SwitchBase
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterIsInstance
import app.network.NetworkInterceptor
import app.network.PageRefreshOptions
import app.network.PageRequest
import app.network.PageRefreshCallbacks
import app.network.UpdatedContentMessageRequest
import app.renvitro.login.AppSchemeLoginRequestHandler
import app.renvitro.login.CompositeLoginContentRequestHandler
import app.renvitro.login.LoginResultCoordinator
import app.viewbinding.AppStateViewModel
import app.viewbinding.BindingCallback
import callbacks.StackCallback
import app.viewbinding.TabbedViewModel
import content.ConnectivityMessageViewModel
import content.ContentRequest
import content.ContentRequestRunner
import content.PipelineController
import content.PipelineState
import content.WebPageContentFactory
import auth.TokenProvider
import content.PreferenceWriter
import content.WebRequestListener
import content.handler.ContentStackHandler
import content.pipeline.ContentRequestIntake
import content.pipeline.ContentRequestPipelineCreator
import content.pipeline.ContentRequestPipeline
import content.requesthandler.renvitro.ContentStackRequestHandler
import content.requesthandler.renvitro.PluginRenviTroContentRequestHandler
import content.requesthandler.renvitro.SiteSessionReference
import content.requesthandler.renvitro.SiteSwitchRenviTroContentRequestHandler
import content.requesthandler.urlscheme.DataUrlSchemeContentRequestHandler
import content.requesthandler.urlscheme.DefaultUrlSchemeContentRequestHandler
import content.requesthandler.urlscheme.KgoNativeUrlSchemeContentRequestHandler
import content.requesthandler.urlscheme.WebCalUrlSchemeContentRequestHandler
import content.requesthandler.urlscheme.WebContentHttpUrlSchemeContentRequestHandler
import content.ContentDownloader
import app.download.DownloadManagerFacade
import app.download.DownloadResultHandler
import app.ui.SnackbarHelper
import content.stack.ContentStack
import content.stack.ContentStackLookup
import errors.ContentRequestErrorHandler
import android.content.pm.PackageManager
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
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import app.theme.ScreenState
import link.ParsedUrl
import login.LoginParamsReceivedHandler
import login.LoginUrlWithOptionalOverriddenReturnUrl
import logging.Log2
import navigation.NavigationRequest
import resources.ResourceProvider
import settings.SettingsStore
import status.ProgressState
import url.KgoUrlCreator
import welbemex.tordelor.activity.ModuleViewModel
import welbemex.tordelor.application.TordelorApplication
import app.api.SiteConfigApiResponse
import androidx.appcompat.app.AppCompatActivity
import app.api.MenuLink
import app.logging.DeviceMetadataRepository
import app.logging.LogEvent
import app.logging.LogStore
import app.login.LoginCancellations
import app.login.LoginReferrerRepository
import app.toolbar.ToolbarViewModel
import app.viewbinding.NavigationMenuViewModel
import app.viewbinding.ScreenViewModel
import bottomnavigation.BottomNavigationSelectionViewModel
import bottomnavigation.BottomNavigationViewModel
import bottomnavigation.BottomTabBadge
import app.api.UnreadCountCollector
import content.Message
import content.MessagingTabFinder
import kotlinx.coroutines.async
import content.ContentCoordinator
import content.LoginWorkflowDependencies
import content.state.activePipeline
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.map
import login.LoginPrivilege
import login.LoginResultDataPersistor
import login.LoginTokenHandler
import toolbar.usermenu.MenuLinkRouter
import toolbar.usermenu.UserMenuPresenter
import tordelor.content.modal.ModalContentPresenter
import tordelor.content.modal.ModalDependenciesRegistry

/**
 * The process's dependencies, made once for the application (EntryPointDependenciesHolder): what
 * ModuleActivity reaches through `DependencyProvider(this)`, the module's content pipeline and the
 * network interceptor's callbacks. The rest of DependencyProvider waits on the content stores
 * (ContentCoordinator and the repositories it names).
 */
class EntryPointDependenciesImpl(val application: TordelorApplication) {
    /**
     * A getter that returns the application on each read; appContext below holds the same object
     * in a field that Java can read.
     */
    val context: Context get() = application

    @JvmField val appContext: Context = application

    /**
     * Built on first use by settings() or by the navigation controller, whose openStartPage reads
     * the server from it.
     */
    private val settings by lazy { SettingsStore(application) }
    /**
     * Created eagerly and shared: urlDispatcher, moduleViewModel() and navigation() all give out
     * this one instance.
     */
    private val moduleViewModel = ModuleViewModel()
    private val urlDispatcher = UrlDispatcher(moduleViewModel)
    /**
     * Its start lambda builds the content coordinator, and with it most lazy parts below, then
     * hands it the toolbar; NavigationController.initialize runs that lambda at most once.
     */
    private val navigationController by lazy { NavigationController(settings, urlDispatcher) { getContentStore().initialize(toolbarViewModel) } }
    /**
     * One results bus: results come in through handle(), and the location provider, the login
     * cancellations, the login coordinator and the page content each collect from it.
     */
    private val activityResults = ActivityResults()
    /**
     * Stays false until a view reports otherwise; the bottom navigation model takes it as an
     * input.
     */
    private val keyboardVisible = MutableStateFlow(false)
    /**
     * Built on the first isAppLockEnabled() call, or when the login persistor's lambda asks for
     * it, over the global preferences.
     */
    private val appLockRepository by lazy { AppLockRepository(GlobalPreferences.getGlobalPreferences()) }

    fun settings(): SettingsStore = settings

    /**
     * Same instance as urlDispatcher(); both accessors return the one dispatcher made above.
     */
    fun navigator(): UrlDispatcher = urlDispatcher

    fun urlDispatcher(): UrlDispatcher = urlDispatcher

    fun activityResults(): ActivityResults = activityResults

    /** Whether the module took the back press (its content stack went back a page). */
    fun backPressed(): Boolean = contentPipeline?.stack?.isSatisfied() == true

    /**
     * Returns the controller without starting anything; only its initialize() builds the content
     * coordinator.
     */
    fun navigationController(): NavigationController = navigationController

    fun moduleViewModel(): ModuleViewModel = moduleViewModel

    /** The module's page history, which back navigates. */
    fun navigation(): ModuleViewModel = moduleViewModel

    /** Whether the soft keyboard shows, as ModuleActivity's root view reports it. */
    fun keyboardVisible(): MutableStateFlow<Boolean> = keyboardVisible

    /**
     * Asks the repository on each call; the modal presenter holds this as a function reference, so
     * it sees the current setting each time.
     */
    fun isAppLockEnabled(): Boolean = appLockRepository.isEnabled()

    /**
     * Read through the application on each access instead of being stored here.
     */
    val activityLifecycleMonitor: ActivityLifecycleMonitor get() = application.activityLifecycleMonitor

    /** The activity results that the activity hands on (the location provider waits on one). */
    val appRunState: Flow<ActivityResult> get() = activityResults.results

    /** The device's location, asked for with the location permission on the current activity. */
    @JvmField val locationProvider = lazy(SharedPreferencesProvider(this, 1)::invoke)

    /** The lookups of the content view models of the tabs' stacks and of the modal's stack. */
    @JvmField val primaryStackProvider = lazy(SharedPreferencesProvider(this, 0)::invoke)
    /**
     * A separate lazy over its own provider, so the modal presenter gets a lookup apart from the
     * primary one that pipelineController takes; the provider object exists from construction, but
     * its invoke runs only on the first value read.
     */
    @JvmField val secondaryStackProvider = lazy(SharedPreferencesProvider(this, 0)::invoke)

    /** The network's state: Ready or Disconnected, as the system reports the default network. */
    val networkStatusFlow: StateFlow<ProgressState> by lazy {
        // Seeds the state from a one-time check, so readers see a value before any callback fires.
        val connected = TordelorApplication.isNetworkConnected(application)
        val state = MutableStateFlow(if (connected) ProgressState.Ready else ProgressState.Disconnected)
        // Registers once, when the lazy is first read; if the system service is null, no callback
        // is registered and the state keeps its seed.
        application.getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(
            object : ConnectivityManager.NetworkCallback() {
                // A default network becoming available marks Ready; StateFlow drops a repeat of
                // the current value, so collectors see only changes.
                override fun onAvailable(network: Network) {
                    state.value = ProgressState.Ready
                }

                // Losing the default network marks Disconnected until the next onAvailable.
                override fun onLost(network: Network) {
                    state.value = ProgressState.Disconnected
                }
            },
        )
        state
    }

    /** The connectivity banner's model (EntryPointLazyProvider kind 0) over [networkStatusFlow]. */
    val connectivityViewModel by lazy { EntryPointLazyProvider(this, 0)() as ConnectivityMessageViewModel }

    // The app's API client (ServiceLocatorFactory): the hello sequencer over the API requester.

    /** The app's texts for the view models that hold no Context. */
    val splashPresenter: ResourceProvider by lazy { ResourceProvider(application.resources) }

    /** Shows a failed content or API request on the current activity. */
    val downloadManager: ContentRequestErrorHandler by lazy {
        // The lambda casts the current activity at the moment an error is shown, so a
        // FragmentActivity must be current then.
        ContentRequestErrorHandler { activityLifecycleMonitor.getActivity() as FragmentActivity }
    }

    @JvmField val cookieStore = lazy { PageRequest() }
    /**
     * Same factory as appConfig but kind 3; the factory object is made at construction, and its
     * invoke runs on the first value read.
     */
    @JvmField val networkRequests = lazy(ServiceLocatorFactory(this, 3)::invoke)

    /**
     * The launch URL (meta-data TordelorURL), as EntryPointLazyProvider kind 2 makes it; that
     * factory stays out (its other kinds need the tab store's tabs and the splash screen). Its
     * preferences are the default ones, where the settings keep "TordelorURL".
     */
    @JvmField val appSettings = lazy {
        // GET_META_DATA is needed for metaData to be filled; without it the provider would get
        // null.
        val info = appContext.packageManager.getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
        // Reads the manifest once, on the first value read; later reads of appSettings reuse this
        // provider.
        LaunchUrlProvider(info.metaData, PreferenceManager.getDefaultSharedPreferences(appContext))
    }

    /** The stored API responses, the sequencer's own (AppConfigResetter clears them). */
    @JvmField val jsonPreferenceStore = lazy { appConfig.getPreferences() }

    /** The login modal, whose shown fragment the reset closes (EntryPointLazyFactory kind 3). */
    val loginPresenter: ModalContentPresenter get() = modalContentPresenter

    /** The login URL that the next login waits on, null while none is pending. */
    @JvmField val pendingLoginRedirect = MutableStateFlow<LoginUrlWithOptionalOverriddenReturnUrl?>(null)

    /** The content requests that the sequencer fetches with the device's location. */
    @JvmField val contentSourceFlow = MutableSharedFlow<ContentRequest>(extraBufferCapacity = 16)

    /** The page-state-change URLs that pages report (PageStateChangeGarleLixHandler). */
    @JvmField val pageStateChangeRenviTro = MutableSharedFlow<ParsedUrl>(extraBufferCapacity = 16)

    /** The user session's token source; no file of the tree makes one yet. */
    @JvmField val userSession: Lazy<TokenProvider?> = lazy { null }

    /**
     * The hello sequencer (ServiceLocatorFactory kind 2): the app's hello, menus and site config,
     * and the device's messaging registration ([registerDevice]).
     */
    val appConfig: ApiSequencer2 by lazy {
        (ServiceLocatorFactory(this, 2).invoke() as ApiSequencer2).also(::registerDevice)
            // The site locator asks and stores its answers from the start (the prompt's presenter, SiteLocationLauncher, is out).
            .also { it.locateSiteState.launchIn(coroutineScope) }
    }

    /**
     * Registers the device for messaging (StringFlow) after each hello that names a device_register
     * endpoint and again after each new token that the messaging service stores, and stores each
     * answer where the next registration reads it; unregisters it where an app switch leaves a site.
     */
    private fun registerDevice(sequencer: ApiSequencer2) {
        // Emits Unit each time the messaging token key changes; the listener is registered while
        // the flow is collected and removed when collection ends.
        val tokens = callbackFlow {
            val prefs = GlobalPreferences.getGlobalPreferences()
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                if (key == "notifications.gcm.token") trySend(Unit)
            }
            // The awaitClose lambda keeps a strong reference to the listener, which matters
            // because SharedPreferences holds its listeners only weakly.
            prefs.registerOnSharedPreferenceChangeListener(listener)
            awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
        }
        // Keeps only successful hellos that name a registerDevice endpoint; failed hellos and
        // hellos without one never start a registration.
        val hellos = sequencer.helloResults.mapNotNull { (it as? ResultBase.Success)?.data }
            .filter { it.apiEndpoints?.registerDevice != null }
        // onStart's Unit lets combine emit on the first qualifying hello, since combine waits
        // until every source has emitted; a later token change emits the latest hello again. For
        // example, hello H arrives and then the token changes, so StringFlow sees H twice. Its
        // null results are skipped and the others are stored.
        StringFlow(combine(hellos, tokens.onStart { emit(Unit) }) { hello, _ -> hello }, sequencer)
            .filterNotNull().onEach(sequencer::storeRegistration).launchIn(coroutineScope)
        // Each app switch unregisters the device at the device_unregister endpoint of the site left,
        // whose pair of endpoints this starts.
        sequencer.unregisterApiEndpointKgoUrls.launchIn(coroutineScope)
        // The unchecked cast types the MapNotNullCollector for AppSwitchFilterCollector; this flow
        // only keeps sharedUrlFlow being collected on the app scope.
        @Suppress("UNCHECKED_CAST")
        flow<Any?> { appSettings.value.sharedUrlFlow.collect(AppSwitchFilterCollector(MapNotNullCollector(this, sequencer) as FlowCollector<SwitchBase>)) }
            .launchIn(coroutineScope)
    }

    /** A location session on the device's location for [config], waiting at most [timeout] ms for a fix. */
    fun createLocationRepository(config: LocationRequestConfig, timeout: Long): LocationSession =
        LocationSession(locationProvider.value as LocationProvider, coroutineScope, config.copy(timeout = timeout))

    /**
     * A content stack of the modal or of a tab (StackFactory kind 0's createContentStack): NavigationRouter places its
     * requests by their navigation parent, a tab's at the root level, a module's after its group's page in the site
     * config (StackFactory kind 1); the info pane is ContentFactory's default kind (a tabbed hello).
     */
    fun createContentStack(isModal: Boolean, name: String): ContentStack = ContentStack(coroutineScope, app.navigation.NavigationRouter(
        !isModal, NavigationJsonSerializer(this), { StackFactory(this, 1).invoke() as SiteConfigApiResponse? },
        { appConfig.helloResponseState.value?.tabConfiguration is app.api.Tabbed }), name) {}

    /** The content pipelines' creator (StackFactory kind 0). */
    @JvmField val menuPresenter: Lazy<ContentRequestPipelineCreator> = lazy { StackFactory(this, 0).invoke() as ContentRequestPipelineCreator }

    /** The tabs' pipelines (ServiceLocatorFactory kind 0), over the pipeline creator. */
    val menuRepository: PreferenceWriter by lazy { ServiceLocatorFactory(this, 0).invoke() as PreferenceWriter }

    /** Suspends until the tab store's active pipeline is the one at [tab]. */
    suspend fun pollUntilReady(tab: Int) {
        // first() suspends until TabChangeFilterFlow emits once for this index, then stops
        // collecting; nothing here sets a timeout.
        TabChangeFilterFlow(menuRepository.pipelineStateShared.map { it.activePipelineIndex }, tab).first()
    }

    /**
     * The messaging tab's lookup: the hello's tab whose id is "messaging", once the login state (as
     * the login answers give it), the hello and the tabs (the tab store's pipelines) are there.
     */
    private val messagingTabFinder by lazy {
        // async starts when the lazy is first read, and every openMessage awaits this same
        // Deferred, so the finder is built only once.
        coroutineScope.async {
            // A null answer, meaning none yet or a failed login, counts as LoggedOut.
            val loginState = loginApiResponse.map { answer ->
                if (answer?.isLoginSucceeded() == true) LoginReferrer.LoggedIn else LoginReferrer.LoggedOut
            }
            // The suspending stateIn waits for the first non-null hello, so the Deferred, and with
            // it every openMessage, stays pending until a hello arrives.
            MessagingTabFinder(
                coroutineScope, appConfig.helloResponseState.filterNotNull().stateIn(coroutineScope), loginState,
                UnitMapFlow(BooleanFilterFlow(menuRepository.state.map { it.pipelines.isNotEmpty() })), PageLaunchHandler(this@EntryPointDependenciesImpl),
            )
        }
    }

    /** Opens a message's page (a tapped notification's) in the messaging tab, in the active tab where the hello has none. */
    fun openMessage(request: Message) {
        // Launched so the caller returns at once; the message opens only after the finder's
        // Deferred completes.
        coroutineScope.launch {
            val finder = messagingTabFinder.await()
            // Null when the hello has no messaging tab; the bottom navigation's selection is then
            // left as it is.
            val tab = finder.findMessagingTabIndex()
            // The bottom navigation shows the message's tab as selected.
            tab?.let { bottomNavigationViewModel.selectedItemId.value = it }
            // Receives the index even when it is null, leaving the choice of tab to the finder's
            // callback.
            finder.appLinkCallback(tab, request)
        }
    }

    /**
     * The unread-message badge: the count that the pages' state changes report, none while the user
     * menu's showUnreadMessageCountBadges is false.
     */
    @Suppress("UNCHECKED_CAST")
    private val messageBadgeConfiguration: StateFlow<BottomTabBadge> by lazy {
        // stateIn Eagerly starts collecting on the first read of this lazy; combine emits only
        // after each of its three sources has emitted, so the badge stays None until then.
        combine(
            FlowMapper(flow<Int?> { pageStateChangeRenviTro.collect(UnreadCountCollector<Unit>(this)) }, 0) as Flow<BottomTabBadge>,
            flow<Boolean> { appConfig.userMenuState.collect(FlagNotFalseFlowMapper(this)) },
            MessageBadgeCoroutine(3, null) as suspend (BottomTabBadge, Boolean) -> BottomTabBadge,
        ).stateIn(coroutineScope, SharingStarted.Eagerly, BottomTabBadge.None)
    }

    // The module's content pipeline and the network interceptor's callbacks.

    @JvmField val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * One listener shared by the page content factory, each stack's web content handler and each
     * login handler's DeferredAction.
     */
    private val webRequestListener = WebRequestListener()

    /** The active tab's pipeline: the route table's intake and the content stack that the tab shows. */
    val contentPipeline: ContentRequestPipeline? get() = menuRepository.state.value.activePipeline()

    /** Pages that refresh themselves and went stale, as the interceptor reports them. */
    val updatedContentMessageRequests = MutableSharedFlow<UpdatedContentMessageRequest>(extraBufferCapacity = 16)

    /** Refreshed content of a showing page, as the interceptor reports it. */
    val cachedPageUpdates = MutableSharedFlow<PageRefreshOptions>(extraBufferCapacity = 16)

    /**
     * Built eagerly so the first init block can set its callbacks and install it on the shared
     * client.
     */
    val networkInterceptor = NetworkInterceptor()

    /** The site's theme (SiteThemeFlow over the sequencer's site config), which the tabs' view model shows. */
    val siteTheme: Flow<ScreenState?> = SiteThemeFlow(flow { emitAll(appConfig.siteConfigState) })

    /** A page's file downloads (RepositoryFactory kind 0 of the first commit makes it so, beside the app's scope). */
    val contentDownloader by lazy {
        // Built on first use, through the pipeline controller's content factory; it is given the
        // app-wide scope rather than an activity's.
        ContentDownloader(application, coroutineScope, DownloadManagerFacade(application), DownloadResultHandler(application), SnackbarHelper(activityLifecycleMonitor))
    }

    /** Runs the page on top of each tab's content stack: the runner shows the entry's web content in the tab. */
    internal val pipelineController by lazy {
        // also { it.init() } runs init on the first read of this lazy, so reading
        // pipelineController starts it; the toolbar is passed as a lambda, so it is built only
        // when the controller asks for it. primaryStackProvider is forced here.
        PipelineController(
            coroutineScope, menuRepository.state, TabbedViewModel(siteTheme.filterNotNull()), { toolbarViewModel }, MutableSharedFlow(),
            activityLifecycleMonitor,
            WebPageContentFactory(application, activityLifecycleMonitor, activityResults.results, cachedPageUpdates, updatedContentMessageRequests, webRequestListener, contentDownloader, siteTheme) {
                // Requests raised by web content go to the active tab's intake through
                // handleOnMain.
                handleOnMain(it)
            }.let {
                // Native module entries get their view models from nativeContentFactories on the
                // pipeline's own stack; the web factory serves both as the content source and as
                // contentFactory.
                ContentRequestRunner(
                    { entry, pipeline -> createViewModelFromNativeContentRequest(entry, pipeline.stack, nativeContentFactories) },
                    it, contentFactory = it,
                )
            },
            ContentRequestErrorHandler { activityLifecycleMonitor.getActivity() },
            primaryStackProvider.value as ContentStackLookup,
        ).also { it.init() }
    }

    /**
     * The message center's messages (ClientProvider kind 0): the sequencer's Communicate request,
     * fetched with the shared client (SerializedResultRef, the bound communicateGetRequest).
     */
    val communicateRepository by lazy { CommunicateRepository(appConfig.updates, SerializedResultRef(ClientHolder.client)) }

    /** The native modules' content makers by module name: the message center under each of its channels. */
    private val nativeContentFactories by lazy {
        // One factory instance serves every channel; its texts come from a ResourceProvider of its
        // own.
        val messageCenter = CommunicateNativeContentFactory(communicateRepository, ResourceProvider(application.resources))
        // Built once, from the channel names present at first use; an empty list gives an empty
        // map, so then no module name maps to the message center.
        communicateRepository.channelNames.associateWith { messageCenter }
    }

    // The module's screen (ScreenViewModel) and the parts that the content coordinator sets on it.

    private val screenViewModel = ScreenViewModel()

    /** The module's screen, which ModuleActivity's binder binds. */
    fun getItemDetails(): ScreenViewModel = screenViewModel

    /** The toolbar: the shown page's title on the site's theme, with the site config's parts. */
    val toolbarViewModel: ToolbarViewModel by lazy {
        // The title flow reads toolbarViewModel inside a flow builder, so the lazy is read only on
        // collection, after it is built; reading it directly here would re-enter the lazy while it
        // is still initializing.
        ToolbarViewModel(
            flow { emitAll(toolbarViewModel.displayTitle) }, flow { siteTheme.collect(content.ConfigMapCollector(this)) },
            // The site config's top bar image, visibility and test flag.
            flow { appConfig.siteConfigState.collect(content.TokenMapCollector(this)) },
            flow { appConfig.siteConfigState.collect(content.ToolbarVisibilityMapper(this)) },
            flow { appConfig.siteConfigState.collect(content.FlagMapCollector(this)) },
        )
    }

    val bottomNavigationViewModel by lazy { BottomNavigationViewModel(BottomNavFlow(siteTheme), keyboardVisible) }

    /** The drawer (EntryPointLazyFactory kind 2): the site's menus; a link click opens in the active tab. */
    val navigationMenuViewModel by lazy {
        // Built over the sequencer's menus and the theme; NavigationMenuAction receives this
        // object so it can route link clicks.
        NavigationMenuViewModel(appConfig.navigationState, NavigationMenuFlow(siteTheme), NavigationMenuAction(this, 0))
    }

    /**
     * Opens menu links (ContentFactory kind 1): the login and logout links in the modal (both
     * presenters of 609a59e's kind 1 show a request; the content presenter is nowhere, so the modal's
     * stands for both), the others in the active tab.
     */
    @JvmField val permissionChecker: Lazy<MenuLinkRouter> = lazy {
        // The coordinator's read of permissionChecker.value builds this, and with it the modal
        // presenter and the tab store.
        MenuLinkRouter(EventSinkAdapter(modalContentPresenter), EventSinkRelay(modalContentPresenter), StateWriterRef(menuRepository))
    }

    /** The user menu's presenter (EntryPointLazyProvider kind 1), a click on a link going to [onClickMenuLink]. */
    fun createSplashScreen(onClickMenuLink: (MenuLink) -> Unit): UserMenuPresenter = UserMenuPresenter(
        coroutineScope, splashPresenter, { activityLifecycleMonitor.getActivity() }, onClickMenuLink, { null }, object : KoinStartHandler {}, {},
    )

    /** The login workflow's parts (the content coordinator's and the login answers' side effects). */
    private val loginWorkflow: LoginWorkflowDependencies by lazy {
        // Mode 0 is MODE_PRIVATE; this one preferences object backs the referrer repository, the
        // token handler and the device metadata below.
        val prefs = application.getSharedPreferences(null as String?, 0)
        // Login cancellations come from their own loginActivityResults filter over the shared
        // results, so they see the same login results that the first init block reloads on.
        LoginWorkflowDependencies(
            loginRequestState, object : LoginCancellations { override val cancelled = loginActivityResults(activityResults.results) },
            { appConfig.helloResponseState.value }, LoginReferrerRepository { prefs },
            LoginResultDataPersistor, {}, LoginTokenHandler(application, coroutineScope, prefs) { activityLifecycleMonitor.getActivity() as AppCompatActivity },
            {
                // Reads the manifest meta-data each time device information is asked for, so every
                // event gets information built at that moment.
                val metaData = application.packageManager.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA).metaData
                app.logging.DeviceInformation.Factory.create(application, DeviceMetadataRepository({ prefs }, metaData))
            },
            object : LogStore { override fun append(event: LogEvent, loggingEnabled: Boolean) = Log2.debug("$event") },
            // A login's page goes to the active tab as a menu's request (the web handler leaves an in-app page's links to
            // the page); the landing page: the hello's home page, else the launch URL.
            ::ParsedUrl, AtomicBoolean(), { menuRepository.loadContent(it.copy(origin = ContentRequest.Origin.MENU)) }, { (activityLifecycleMonitor.currentActivityFlow.value as? welbemex.tordelor.activity.ModuleActivity)?.intent },
            { KgoUrlCreator.parse(appConfig.helloResponseState.value?.homeUrl ?: appSettings.value.launchUrl) },
        )
    }

    /**
     * Built on the first getContentStore(); building it forces the sequencer, the tab store, the
     * pipeline controller, the login workflow, the modal presenter, the launch URL provider and
     * the badge state, in the order its arguments are evaluated.
     */
    private val contentCoordinator: ContentCoordinator by lazy {
        // modalContentPresenter fills two parameters; the user menu's link clicks go through
        // permissionChecker's router.
        ContentCoordinator(
            coroutineScope, appConfig, menuRepository, pipelineController, loginWorkflow, modalContentPresenter, modalContentPresenter,
            appSettings.value, siteTheme.filterNotNull(), createSplashScreen(EventConsumerRef(permissionChecker.value)), screenViewModel,
            pipelineController.tabbedContentViewModel, bottomNavigationViewModel, BottomNavigationSelectionViewModel(bottomNavigationViewModel),
            navigationMenuViewModel, messageBadgeConfiguration, object : LoginPrivilege {},
        )
    }

    /** The module's content coordinator: each hello's tabs and the screen's parts. */
    fun getContentStore(): ContentCoordinator = contentCoordinator

    // The modal content (ContentDialogFragment): its dependencies' registry and its presenter.

    /** A site config set in place of the sequencer's (appConfig.siteConfigState, fetched after each hello). */
    val siteConfigState = MutableStateFlow<SiteConfigApiResponse?>(null)

    /**
     * One registry: the modal presenter takes it, and getNavigator() gives out the same instance.
     */
    private val modalDependenciesRegistry = ModalDependenciesRegistry()

    fun getNavigator(): ModalDependenciesRegistry = modalDependenciesRegistry

    /**
     * The modal's site config: the one set here, else the sequencer's; the default theme while the
     * site has none (site_config not named, not answered), as the modal's toolbar shows without one.
     */
    private val modalSiteConfig: Flow<SiteConfigApiResponse> =
        combine(siteConfigState, appConfig.siteConfigState) { set, fetched -> set ?: fetched ?: SiteConfigApiResponse(ScreenState(0, null), null, emptyMap(), false, false) }

    /**
     * Shows requests in the modal, on a pipeline of the modal's route table and its own stack lookup,
     * over the activities of the process's application (as the route table's handlers are).
     */
    val modalContentPresenter: ModalContentPresenter by lazy {
        // Forces menuPresenter, pipelineController and secondaryStackProvider on first read: it
        // shares the tabs' pipeline creator and content runner but keeps its own stack lookup. The
        // activity is looked up at each request.
        ModalContentPresenter(
            coroutineScope, modalDependenciesRegistry, modalSiteConfig, downloadManager,
            { TordelorApplication.instance.activityLifecycleMonitor.getActivity() as FragmentActivity }, menuPresenter.value,
            pipelineController.contentRequestRunner, secondaryStackProvider.value as ContentStackLookup,
            ::isAppLockEnabled,
        )
    }

    /**
     * Runs in source order after the properties above it; everything it touches directly (the
     * interceptor, the activity results, appSettings, the scope) is declared earlier, and later
     * parts are reached only from lambdas.
     */
    init {
        // Callbacks are set before the interceptor is added to the shared client, so none of its
        // requests run with them unset.
        registerCallbacksWithInterceptor()
        // The interceptor follows redirects itself (a login redirect goes to the route table), so
        // the client that it is installed on follows none.
        ClientHolder.client = ClientHolder.client.newBuilder()
            .followRedirects(false).followSslRedirects(false).addInterceptor(networkInterceptor).build()
        // A login screen that came back (TabLoginActivity, request code 30) reloads the active tab's page.
        loginActivityResults(activityResults.results)
            .onEach { reloadActivePage() }
            .launchIn(coroutineScope)
        // A site switch wipes the old site's stored answers and caches (AppConfigResetter kind 2),
        // then the new site becomes the server of later starts and of the URLs that the app makes.
        appSettings.value.sharedUrlFlow.filterIsInstance<LocationSwitch>().onEach { switch ->
            AppConfigResetter(this, 2).invoke()
            val server = switch.baseUrl.trimEnd('/') + "/"
            // apply() writes in the background; launch_url takes the provider's launchUrl as it is
            // after the reset has run.
            appSettings.value.preferences.edit().putString("TordelorURL", server)
                .putString("launch_url", appSettings.value.launchUrl).apply()
            // The URL creator is reset to the new server and keeps the app config it already
            // holds, or an empty one when it has none.
            KgoUrlCreator.init(server, KgoUrlCreator.appConfig.orEmpty())
        }.launchIn(coroutineScope)
    }

    /** Login and app redirects go to the module's route table, refreshed pages to their flows. */
    private fun registerCallbacksWithInterceptor() {
        // The interceptor hands over the redirect, and handleOnMain passes its login URL to the
        // active tab's intake on the main scope.
        networkInterceptor.onLoginRedirect = { redirect -> handleOnMain(ContentRequest(redirect.loginUrl)) }
        networkInterceptor.onSiteRedirect = { url -> handleOnMain(ContentRequest(url)) }
        // Background responses are only logged.
        networkInterceptor.onBackgroundResponse = { headers -> Log2.debug("Background response: $headers") }
        // Each callback launches a coroutine, so the interceptor doesn't wait on emit; with no
        // collector the flows drop the value, and when the 16-slot buffer is full the coroutine
        // waits.
        networkInterceptor.pageCallbacks = PageRefreshCallbacks(
            onStalePage = { coroutineScope.launch { emitUpdatedContentMessageRequest(it) } },
            onPageRefreshed = { coroutineScope.launch { emitCachedPageUpdate(it) } },
        )
    }

    /**
     * Loads the active tab's shown page again: a request of the menu's origin, which the web handler
     * adds (over the same page) where it leaves a page's own in-app links to the page.
     */
    private fun reloadActivePage() {
        // Returns without acting when there is no active pipeline, the stack is empty or its top
        // entry has no link.
        val link = contentPipeline?.stack?.stackFlow?.value?.lastOrNull()?.link() ?: return
        // A link without a URL is skipped; the request carries the link's URL as its request
        // parameters.
        link.url?.let { handleOnMain(ContentRequest(link, HttpRequestParams(it), origin = ContentRequest.Origin.MENU)) }
    }

    private fun handleOnMain(request: ContentRequest) {
        // Main.immediate runs the handling at once when already on the main thread; with no active
        // pipeline the request is dropped.
        coroutineScope.launch { contentPipeline?.intake?.handle(request) }
    }

    /**
     * The route table of the module's pipeline, on the process's application and its activities.
     */
    internal fun routeTable(scope: CoroutineScope, stack: ContentStack): ContentStackHandler {
        // Taken from the application instance at call time rather than from the constructor's
        // application.
        val app = TordelorApplication.instance
        val monitor = app.activityLifecycleMonitor
        // Built per stack, with every handler given this stack and scope. For a path that roots a
        // stack, the lookup returns the index of another pipeline whose first entry has that path;
        // when none matches, indexOfFirst gives -1 and takeIf turns it into null, and a found
        // index selects that tab.
        return ContentStackHandler(
            // A login that returns while the stack shows nothing yet (the modal's first page) comes from the landing page.
            appSchemeLoginHandler = AppSchemeLoginRequestHandler(loginParamsReceiver) {
                // Falls back to parsing the launch URL when the stack is empty or its top entry
                // has no link.
                stack.stackFlow.value.lastOrNull()?.link() ?: KgoUrlCreator.parse(appSettings.value.launchUrl)
            },
            // The composite asks the cached-token login, the internal login and the external login in
            // turn. An internal login shows in the modal, and in the modal's own table (its stack is
            // "modal") as the modal's web content. A login URL gets the current login answer's returnUrl
            // (the app's scheme, whose redirect the interceptor hands back to this table) as its returnURL.
            loginHandler = createWebContentHandler(stack, modalContentPresenter, stack.stackName != "modal", scope),
            // The page's bridge calls, each handler registered under stage 23 (KgoBridgeRegistry); back pops this stack.
            garleLixHandlers = listOf(
                ConsoleGarleLixHandler(),
                NavigationGarleLixHandler { stack.isSatisfied() },
                PageReadyGarleLixHandler(),
                PageStateChangeGarleLixHandler(scope, pageStateChangeRenviTro),
                JavaScriptGarleLixHandler(scope, locationProvider.value as LocationProvider) { monitor.getActivity() as AppCompatActivity },
            ),
            // Nothing else collects the sites list (started lazily): the pipeline's scope starts it.
            siteSwitchHandler = SiteSwitchRenviTroContentRequestHandler(
                appSettings.value, appConfig.sitesResponses.also { it.launchIn(scope) }, scope,
            ),
            // A path that roots another tab's stack selects that tab.
            contentStackRequestHandler = ContentStackRequestHandler(
                stack,
                { path ->
                    menuRepository.state.value.pipelines
                        .indexOfFirst { it.stack !== stack && it.stack.stackFlow.value.firstOrNull()?.link()?.path() == path }
                        .takeIf { it >= 0 }
                },
                { position, _ -> menuRepository.selectTab(position) },
            ),
            pluginHttpHandler = content.requesthandler.urlscheme.PluginHttpUrlSchemeContentRequestHandler(scope, { monitor.getActivity() }) { contentPipeline?.intake?.handle(it) },
            webContentHttpHandler = WebContentHttpUrlSchemeContentRequestHandler(stack, webRequestListener),
            pluginRenviTroHandler = PluginRenviTroContentRequestHandler(scope, { monitor.getActivity() }) {
                // Forwarded to the active tab's intake rather than this stack's, so a request from
                // the modal's stack lands in the active tab; the plugin HTTP and webcal handlers
                // do the same.
                contentPipeline?.intake?.handle(it)
            },
            kgoNativeHandler = KgoNativeUrlSchemeContentRequestHandler(
                scope,
                resetServerAction = EntryPointLazyFactory(this, 3),
                activityProvider = { monitor.getActivity() },
            ),
            webCalHandler = WebCalUrlSchemeContentRequestHandler { contentPipeline?.intake?.handle(it) },
            dataHandler = DataUrlSchemeContentRequestHandler(),
            defaultHandler = DefaultUrlSchemeContentRequestHandler(app),
        )
    }

    /**
     * A stack's login handler over its web content (DeferredAction kind 0): the cached-token login, the
     * internal login (shown through [loginPresenter] when [directLogin] is set, else loaded as the
     * stack's own web content) and the external login, in turn.
     */
    fun createWebContentHandler(
        stack: ContentStack, loginPresenter: ModalContentPresenter, directLogin: Boolean, scope: CoroutineScope = coroutineScope,
    ): CompositeLoginContentRequestHandler {
        // Taken from the application instance at call time.
        val app = TordelorApplication.instance
        val monitor = app.activityLifecycleMonitor
        // The login coordinator and the composite both read the current answer through
        // currentLoginAnswer at each use; the primary colour is resolved from the app theme each
        // time that flow is collected.
        return CompositeLoginContentRequestHandler(
            app, scope, DeferredAction(0, stack, webRequestListener), loginPresenter, directLogin,
            loginParamsReceiver,
            LoginResultCoordinator(
                scope, monitor, ::currentLoginAnswer, loginApiResponse, activityResults.results, { monitor.getActivity() }, {},
            ),
            SiteSessionReference(),
            flow { emit(TypedValue().also { app.theme.resolveAttribute(android.R.attr.colorPrimary, it, true) }.data) },
            ::currentLoginAnswer, {},
        )
    }

    /**
     * The login request (LoginStateCollector) of each login URL that the app-scheme and cached-token logins set
     * ([pendingLoginRedirect]), and its states: Started, then Finished with the answer's payload (null: it failed).
     */
    private val loginRequestState: SharedFlow<LoginReferrer> by lazy {
        // shareIn keeps no replay, so a subscriber that arrives late misses earlier states;
        // loginApiResponse therefore holds the last Finished answer in a StateFlow.
        channelFlow { LoginStateCollector(appConfig).collect(this) }.shareIn(coroutineScope, SharingStarted.Eagerly)
    }

    /** The answer to the last login request. */
    private val loginApiResponse by lazy {
        // Starts null, and goes back to null after a Finished state with no payload; StateFlow
        // skips an answer equal to the current one.
        loginRequestState.filterIsInstance<LoginReferrer.Finished>().map { it.loginApiResponse }.stateIn(coroutineScope, SharingStarted.Eagerly, null)
    }

    /** The current login answer: a login's pages return to the app at its returnUrl (the login URL's returnURL). */
    private fun currentLoginAnswer(): ApiPayload? = loginApiResponse.value

    /**
     * The site's authentication as each hello gives it (AuthStateFlow) and the login answers change it (AuthStateCombiner):
     * an unauthenticated authority with its external login token URL (AuthenticationFlow, RepositoryFactory kind 2).
     */
    val authentication by lazy {
        // combine waits for the first non-null hello; the login answer side starts at null, so the
        // authority state appears with the first hello.
        AuthenticationFlow(coroutineScope, combine(AuthStateFlow(appConfig.helloResponseState.filterNotNull()), loginApiResponse, AuthStateCombiner()), pendingLoginRedirect)
    }

    /** Opens a page's URL outside the app (ViewModelDependencies.navigation, the browser bar's open-in-browser). */
    interface DownloadUrlCollector : (String) -> Unit

    /**
     * Logs in with the parameters that a login URL handed on (the app-scheme and cached-token logins):
     * the login request of their authority with them as its query, which the API sequencer posts,
     * returning to the web page (else the page) that the login came from.
     */
    private val loginParamsReceiver = LoginParamsReceivedHandler { params ->
        params.authorityUrl?.let { authority ->
            val loginUrl = KgoUrlCreator.parse(authority).toUri().buildUpon().apply {
                // Each value of a key becomes its own parameter: {scope: [a, b]} gives
                // ?scope=a&scope=b, and a key with no values adds nothing.
                params.queryParams.forEach { (key, values) -> values.forEach { appendQueryParameter(key, it) } }
            }.build().toString()
            // Prefers the referring web page; an empty string counts as absent, so a blank page
            // falls back to the referring URL, and a blank result becomes null.
            val returnUrl = (params.referringWebPage?.ifEmpty { null } ?: params.referringUrl)?.ifEmpty { null }
            // Set only when an authority URL is present; setting a value equal, by equals, to the
            // current one emits nothing.
            pendingLoginRedirect.value = LoginUrlWithOptionalOverriddenReturnUrl(loginUrl, returnUrl)
        }
    }

    init {
        // Initialized before the collections below are launched, so the persistor is ready for the
        // first login answer; the repository is passed as a lambda and built on first need.
        LoginResultDataPersistor.init(coroutineScope, GlobalPreferences::getGlobalPreferences) { appLockRepository }
        // Each answer of the login request that is a login or a logout runs the login's side effects:
        // a biometric key when asked for, the result persisted (the app lock), then the token opt-in;
        // then each answer's own work (LoginResponseEmitter): logged, the logged-in state, its page or the landing page.
        loginApiResponse.launchIn(coroutineScope)
        // Starts collecting the authority state on the app scope, so it stays current before any
        // other collector arrives.
        authentication.authorityState.launchIn(coroutineScope)
        // A null payload (a failed login), or one that is neither a successful login nor a logout,
        // skips the side effects but still reaches LoginResponseEmitter.
        loginRequestState.filterIsInstance<LoginReferrer.Finished>().onEach { finished ->
            finished.loginApiResponse?.takeIf { it.isLoginSucceeded() || it.isLogout() }?.let { LoginSideEffectsLambda(it, loginWorkflow)(coroutineScope) }
            // Called for every Finished state, after the side-effect call returns.
            LoginResponseEmitter(loginWorkflow)(finished)
        }.launchIn(coroutineScope)
    }
}

/**
 * Sends a URL's request to the module: one marked external leaves the app (a login link aside), the
 * others go to the active tab (ModuleViewModel.collectNavigation).
 */
class UrlDispatcher(private val moduleViewModel: ModuleViewModel) {
    /**
     * An external URL that carries the _kgologin_action parameter, such as an external login link,
     * goes to navigation like any internal URL.
     */
    fun dispatch(url: ParsedUrl, request: NavigationRequest) {
        // An external login link goes to the route table's external login (TabLoginActivity).
        val leaves = url.isExternal() && !url.hasParameter("_kgologin_action")
        // trySend never suspends and its result is ignored, so a channel that refuses the request
        // leaves it undelivered.
        if (leaves) moduleViewModel.events.trySend(request) else moduleViewModel.navigation.trySend(request)
    }
}

/** Starts the module's screen (its content coordinator) once per process; opens the settings' server on request. */
class NavigationController(private val settings: SettingsStore, private val urlDispatcher: UrlDispatcher, private val start: () -> Unit) {
    /**
     * Nothing in this class resets it, so start runs at most once per controller.
     */
    private var initialized = false

    fun initialize() {
        if (initialized) return
        // Set before start(), so a nested initialize() call made from start returns early; if
        // start throws, later calls still return without trying again.
        initialized = true
        start()
    }

    /** Opens the settings' server anew. */
    fun openStartPage() {
        // Returns quietly when the settings give no base URL.
        val start = settings.baseUrl(KgoUrlCreator.baseUrl) ?: return
        val url = KgoUrlCreator.parse(start)
        // The same string is parsed for the dispatcher's external check and passed as the
        // request's parameters.
        urlDispatcher.dispatch(url, NavigationRequest(url, HttpRequestParams(start)))
    }
}

/** The activity results that the activity hands on, for whoever waits on one. */
class ActivityResults {
    /**
     * No replay and 16 extra slots: a result emitted with no collector is lost, and tryEmit fails
     * when collectors fall more than 16 behind.
     */
    private val flow = MutableSharedFlow<ActivityResult>(extraBufferCapacity = 16)

    /**
     * A read-only view, so collectors cannot emit into it.
     */
    val results: SharedFlow<ActivityResult> = flow.asSharedFlow()

    fun handle(result: ActivityResult) {
        // tryEmit never suspends the caller; a false result is ignored.
        flow.tryEmit(result)
    }
}

/** Emits once for each cancelled result of the tab login activity that came back from the login screen. */
internal fun loginActivityResults(results: Flow<ActivityResult>): Flow<Unit> =
    results.filter {
        // Both codes must match and the result extras must carry the "LoginActivity" key, so other
        // activity results with the same codes are ignored.
        it.requestCode == 30 && it.resultCode == 0 &&
            it.data?.extras?.containsKey("LoginActivity") == true
    }.map { }
