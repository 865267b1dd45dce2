package app.dependencies

import activity.ActivityResult
import android.content.Context
import app.applock.AppLockRepository
import app.integration.GlobalPreferences
import app.network.HttpRequestParams
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import link.ParsedUrl
import navigation.NavigationRequest
import settings.SettingsStore
import url.KgoUrlCreator
import welbemex.tordelor.activity.ModuleViewModel
import welbemex.tordelor.application.TordelorApplication

/**
 * The process's dependencies, made once for the application (EntryPointDependenciesHolder): what
 * ModuleActivity reaches through `DependencyProvider(this)`. The rest of DependencyProvider waits
 * on the content stores (ContentCoordinator and the repositories it names).
 */
class EntryPointDependenciesImpl(val application: TordelorApplication) {
    val context: Context get() = application

    private val settings by lazy { SettingsStore(application) }
    private val moduleViewModel = ModuleViewModel()
    private val urlDispatcher = UrlDispatcher(moduleViewModel)
    private val navigationController by lazy { NavigationController(settings, urlDispatcher) }
    private val activityResults = ActivityResults()
    private val keyboardVisible = MutableStateFlow(false)
    private val appLockRepository by lazy { AppLockRepository(GlobalPreferences.getGlobalPreferences()) }

    fun settings(): SettingsStore = settings

    fun navigator(): UrlDispatcher = urlDispatcher

    fun urlDispatcher(): UrlDispatcher = urlDispatcher

    fun activityResults(): ActivityResults = activityResults

    /** Whether the module took the back press (it went back a page). */
    fun backPressed(): Boolean = moduleViewModel.navigateBack()

    fun navigationController(): NavigationController = navigationController

    fun moduleViewModel(): ModuleViewModel = moduleViewModel

    /** The module's page history, which back navigates. */
    fun navigation(): ModuleViewModel = moduleViewModel

    /** Whether the soft keyboard shows, as ModuleActivity's root view reports it. */
    fun keyboardVisible(): MutableStateFlow<Boolean> = keyboardVisible

    fun isAppLockEnabled(): Boolean = appLockRepository.isEnabled()
}

/** Sends a URL's request to the module: one marked external leaves the app, the others show in it. */
class UrlDispatcher(private val moduleViewModel: ModuleViewModel) {
    fun dispatch(url: ParsedUrl, request: NavigationRequest) {
        (if (url.isExternal()) moduleViewModel.events else moduleViewModel.navigation).trySend(request)
    }
}

/** Opens the start page, the server of the settings, once per process. */
class NavigationController(private val settings: SettingsStore, private val urlDispatcher: UrlDispatcher) {
    private var initialized = false

    fun initialize() {
        if (initialized) return
        initialized = true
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
