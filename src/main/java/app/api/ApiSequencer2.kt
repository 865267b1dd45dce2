package app.api

import android.content.Context
import android.location.Location
import app.json.JsonUtils as JsonParser
import app.location.LocationProvider
import app.location.LocationRequestConfig
import app.location.LocationSession
import app.location.LocationUpdate
import app.network.LaunchUrlProvider
import app.web.ReloadOrDeviceJsonFunction
import app.page.PageLoadState
import config.AppConfig
import content.ContentRequest
import errors.ContentRequestErrorHandler
import link.ParsedUrl as RenviTro
import login.LoginUrlWithOptionalOverriddenReturnUrl as LoginUrl
import resources.ResourceProvider
import com.fasterxml.jackson.databind.JsonNode
import communicate.model.CommunicateRequest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ApiSequencer2(
    context: Context,
    internal val coroutineScope: CoroutineScope,
    private val resourceProvider: ResourceProvider,
    internal val apiRequestRunner: ApiRequester,
    internal val locationProviderForLocateSite: LocationProvider,
    internal val siteRequestRepository: LaunchUrlProvider,
    /** The login URL that the next login request goes to; null while none is pending. */
    internal val loginUrlWithOptionalOverriddenReturnUrl: MutableStateFlow<LoginUrl?>,
    internal val newRequests: SharedFlow<ContentRequest>,
    internal val pageStateChangeGarleLixRenviTro: SharedFlow<RenviTro>,
    private val nativeTimestampBuilder: ((LocationRequestConfig, Long) -> Any?)?,
    internal val contentRequestErrorHandler: ContentRequestErrorHandler,
    private val loadedPipeline: Function<*>?,
    internal val receiverFlowLauncher: (suspend () -> Any?)?,
    private val suspendFunctionAdapter: (suspend () -> Any?)?
) {

    private var pendingRequest: HelloRequest? = null

    internal val applicationContext: Context = context.applicationContext
    private val apiRequester: Lazy<ApiSequencer> = lazy {
        ApiSequencer(
            apiRequestRunner, coroutineScope
        )
    }
    private val preferences: Lazy<JsonPreferenceStore> = lazy {
        JsonPreferenceStore(applicationContext)
    }
    private val capabilityParams: Map<String, List<String>> = mapOf(
        "_renvitro_capabilities" to listOf("tab_bar", "pageshow", "viewinsettings")
    )
    internal val itemDetailConfig =
        lazy {
            ItemDetailConfigFactory()
        }
    internal val locationSession: Lazy<LocationSession> = lazy {
        LocationSession(locationProviderForLocateSite, coroutineScope, itemDetailConfig.value())
    }
    /** The last general API response (stored as generalApiResponseKey); an app switch clears it. */
    @JvmField val currentResponse: MutableStateFlow<ApiResult?>

    /** Set (from null) when the app's config was reset: the site's hello is fetched again, then it is null again. */
    @JvmField val refreshRequested = MutableStateFlow<Boolean?>(null)

    init {
        // The last general API response is restored from preferences so error state survives a
        // restart; a stored string that fails to parse becomes an Error built from the exception.
        val preferenceData = getPreferences().prefsProvider().getString("generalApiResponseKey", null)
        val apiResponse = preferenceData?.let {

            try {
                val node: JsonNode = JsonParser.parse(it)
                // A node that is not a result is read as an error response.
                ApiResult.Factory.parseResult(node) ?: ApiResult.Factory.parseError(node)
            } catch (e: Exception) {
                ApiResult.Error(TordelorErrorFactory.from(e))
            }
        }
        currentResponse = MutableStateFlow(apiResponse)
    }

    val generalApiErrorCodes: Flow<Int> =
        currentResponse.map { (it as? ApiResult.Error)?.tordelorError?.code }.filterNotNull()

    val generalApiResponseState: StateFlow<ApiResult?> =
        currentResponse.stateIn(coroutineScope, SharingStarted.Eagerly, currentResponse.value)

    init {
        coroutineScope.launch {
            collectDeviceHeaders()
        }
        coroutineScope.launch {
            collectStateChanges()
        }
    }

    val pageStateUrls = pageStateChangeGarleLixRenviTro.map { it.url }

    /** The API state hashes as the page last reported them in a state-change URL (ApiStateCollectorJob). */
    internal val apiState = MutableStateFlow<ApiResult?>(null)

    internal val endpointState = MutableStateFlow<Boolean>(false)

    /**
     * endpointState is set true for every request and reset only once a request with a renviTro
     * passes the filter, so requests without one leave the page marked as loading.
     */
    val currentRequest: StateFlow<ContentRequest?> =
        channelFlow { newRequests.collect { send(it) } }
            .onEach { endpointState.value = true }
            .map { request -> request.takeIf { it.renviTro != null } }
            .filterNotNull()
            .onEach { endpointState.value = false }
            .shareIn(coroutineScope, SharingStarted.Lazily, 1)
            .shareState()

    private val loginEndpointData: StateFlow<JsonNode?> = merge<JsonNode?>(
        flow { emit(null) },
        channelFlow {
            loginUrlWithOptionalOverriddenReturnUrl.filterNotNull().collect { send(fetchPage(it.loginUrl, emptyMap())) }
        }
            .filterNotNull()
            .map { body -> setApiEndpointState(body, JsonParser::parse).endpointDataResponse }
            .filterNotNull()
            .onEach { endpointState.value = false }
    ).shareState()

    val hasLoginEndpointData: Flow<Boolean> = loginEndpointData.map { it != null }

    val loginEndpointJson: Flow<String?> = loginEndpointData.map { it?.toString() }

    val pageStateResponses: StateFlow<String?> = merge(
        channelFlow { pageStateChangeGarleLixRenviTro.collect { send(it) } }
            .filterNotNull()
            .map { renviTro -> fetchPage(renviTro.target, emptyMap()) }
            .filterNotNull()
            .onEach { }
    ).shareState()

    val generalApiErrors = merge<TordelorError?>(
        flow { emit(null) },
        channelFlow { currentResponse.collect { send(it) } }
            .filterNotNull()
            .map { response -> (response as? ApiResult.Error)?.tordelorError }
            .filterNotNull()
            .onEach { endpointState.value = false }
    ).shareState(started = SharingStarted.Eagerly)

    val locatedResponses: StateFlow<String?> = merge<String?>(
        flow { emit(null) },
        channelFlow { newRequests.collect { send(it) } }
            .filterNotNull()
            .map { request -> fetchPageWithLocation(request.renviTro.target, request.renviTro.parameters()) }
            .filterNotNull()
            .onEach { endpointState.value = false }
    ).shareState()

    val currentRenviTroResponses: StateFlow<String?> = merge<String?>(
        flow { emit(null) },
        currentRequest.filterNotNull()
            .map { request -> request.renviTro }
            .filterNotNull()
            .map { renviTro -> fetchPage(renviTro.target, emptyMap()) }
            .filterNotNull()
            .onEach { endpointState.value = false }
    ).shareState(started = SharingStarted.Eagerly)

    init {
        // Started eagerly only for its side effect on the general API response.
        siteRequestRepository.sharedUrlFlow
            .map { it.baseUrl }
            .distinctUntilChanged()
            .map { url -> fetchPage(url, emptyMap()) }
            .map { body -> body?.let { setApiEndpointState(it, JsonParser::parse) } }
            .filterNotNull()
            .shareState(started = SharingStarted.Eagerly)
    }

    /**
     * The hello.json results of the current site: loading, the raw JSON, then the parsed response
     * or a failure, again for each site switch, API state change and page state change. Shared, so
     * the collectors that HelloRequestStatusFlow launches in this scope start once and keep a receiver.
     */
    val helloResults: SharedFlow<ResultBase<HelloApiResponse>> =
        channelFlow { HelloRequestStatusFlow(this@ApiSequencer2).loadHelloResponse(this) }
            .shareIn(coroutineScope, SharingStarted.Lazily, 1)

    private val storedRegistrations = MutableSharedFlow<MessagingRegistrationApiResponse>(extraBufferCapacity = 1)

    /** The device's messaging registration as last stored; null while none is stored. */
    internal val deviceRegistration: StateFlow<MessagingRegistrationApiResponse?> =
        merge(flow { MessagingRegistrationContinuation(this@ApiSequencer2).run(this) }, storedRegistrations)
            .shareState(started = SharingStarted.Eagerly)

    /**
     * The message center's Communicate request (CommunicateRepository's config): the registration's
     * messaging URL with its token; null while the device has no registration that names both.
     */
    val updates: StateFlow<CommunicateRequest?> = deviceRegistration
        .map { it?.messagingUrl?.let { url -> it.token?.let { token -> CommunicateRequest(url, token) } } }
        .shareState(started = SharingStarted.Eagerly)

    /**
     * Stores a device_register answer (StringFlow's) where [deviceRegistration] reads it, so that
     * the next registration sends its device id and pass key.
     */
    internal fun storeRegistration(body: String) {
        val registration = setApiEndpointState(body, MessagingRegistrationParser).endpointDataResponse ?: return
        getPreferences().prefsProvider().edit()
            .putString("messagingRegistrationResponseJson", ReloadOrDeviceJsonFunction(1)(registration) as String).apply()
        storedRegistrations.tryEmit(registration)
    }

    // Sites -------------------------------------------------------------------------------------

    /**
     * The sites and site groups of sites.json, asked of each site's server as the site is asked
     * for (again when the page reports another API state); null until the first sites response.
     */
    val sitesResponses: StateFlow<SitesApiResponse?> =
        channelFlow { SitesJsonCoroutine(this@ApiSequencer2).sitesJson(this) }
            .filterNotNull()
            .let { bodies -> flow<SitesApiResponse?> { bodies.collect(SequenceMapFlowCollector(this, this@ApiSequencer2)) } }
            .shareState()

    val pageLoadState: StateFlow<PageLoadState> =
        channelFlow {
            endpointState.collect { loading -> send(if (loading) PageLoadState.Loading else PageLoadState.Idle) }
        }.stateIn(coroutineScope, SharingStarted.Lazily, PageLoadState.Idle)

    /**
     * True while idle and false while loading; the value is null until the first state arrives
     * because shareState starts from null.
     */
    val isPageIdle: StateFlow<Boolean?> = pageLoadState
        .map { it is PageLoadState.Loading }
        .map { loading -> !loading }
        .shareState()

    // The states that the dependencies' factories read.

    /** The site's last parsed hello response; null until one arrives (ContentFactory, RepositoryFactory). */
    val helloResponseState: StateFlow<HelloApiResponse?> =
        helloResults.map { (it as? ResultBase.Success)?.data }.filterNotNull().shareState()

    /**
     * Each emission pairs the previous renviTro with the new one, for example A then B yields (A,
     * B); repeats of the same url are dropped first so a pair never holds the same url twice in a
     * row. The renviTros are the requests' and the device_unregister endpoints of the sites' hellos
     * (MapNotNullCollector unregisters at the one of the site that an app switch leaves). Started by
     * its first collector (the app's unregistering), so that making the sequencer asks for no hello.
     */
    val unregisterApiEndpointKgoUrls: StateFlow<UnregisterApiEndpointKgoUrls> =
        merge(
            currentRequest.filterNotNull().map { request -> request.renviTro },
            helloResponseState.mapNotNull { it?.apiEndpoints?.unregisterDevice }.map(::RenviTro),
        )
            .filterNotNull()
            .distinctUntilChangedBy { it.url }
            .scan(UnregisterApiEndpointKgoUrls(null, null)) { previous, renviTro ->
                UnregisterApiEndpointKgoUrls(previous.currentRenviTro, renviTro)
            }
            .stateIn(coroutineScope, SharingStarted.Lazily, UnregisterApiEndpointKgoUrls(null, null))

    /**
     * The site's navigation menu (EntryPointLazyFactory kind 2): the stored menus, then each menus
     * fetch that MenusJsonContinuation makes after a hello, parsed by MenusResponseMapper.
     */
    private val menusState: StateFlow<MenusApiResponse?> = merge(
        flow<MenusApiResponse> { MenusContinuation(this@ApiSequencer2)(this) },
        channelFlow<String?> { MenusJsonContinuation(this@ApiSequencer2).run(this) }
            .filterNotNull()
            .mapNotNull { body -> setApiEndpointState(body, MenusResponseMapper).endpointDataResponse },
    ).shareState()

    val navigationState: StateFlow<NavigationMenuApiResponse?> = menusState.map { it?.navigationMenuApiResponse }.shareState()

    /** The user menu of the same menus (the toolbar's user menu); null while the menus have none. */
    val userMenuState: StateFlow<UserMenuResponse?> = menusState.map { it?.userMenuApiResponse }.shareState()

    /**
     * The site config: the stored one (siteConfigResponseJson, which the app switch
     * clears), then each site_config fetch that SiteConfigJsonContinuation makes after a hello,
     * parsed by SiteConfigResponseMapper and stored in its place; null until the first one.
     */
    val siteConfigState: StateFlow<SiteConfigApiResponse?> = merge(
        flow { getPreferences().get("siteConfigResponseJson", SiteConfigResponseMapper)?.let { emit(it) } },
        channelFlow<String?> { SiteConfigJsonContinuation(this@ApiSequencer2).run(this) }
            .filterNotNull()
            .mapNotNull { body ->
                setApiEndpointState(body, SiteConfigResponseMapper).endpointDataResponse?.also {
                    getPreferences().prefsProvider().edit().putString("siteConfigResponseJson", body).apply()
                }
            },
    ).shareState()

    /**
     * The site locator's answer: the stored one (locateSiteResponseJson, which an app switch clears), then each
     * answer of the hello's locate_site endpoint, asked with each device position while the hello's
     * continuous-geolocation capability is on (LocateSiteJsonContinuation), parsed by LocateSiteResponseMapper
     * (SequenceFlow) and stored in its place (PromptSerializer kind 0); null until the first one.
     */
    val locateSiteState: StateFlow<LocateSiteApiResponse?> = merge(
        flow { LocateSiteCollector(this@ApiSequencer2)(this) },
        SequenceFlow(channelFlow<String?> { LocateSiteJsonContinuation(this@ApiSequencer2)(this) }.filterNotNull(), this).onEach {
            getPreferences().prefsProvider().edit().putString("locateSiteResponseJson", PromptSerializer(0)(it) as String?).apply()
        },
    ).shareState()

    init {
        // The page's state-change URLs set apiState, which the menus fetch waits on.
        coroutineScope.launch { ApiStateCollectorJob(this@ApiSequencer2).run() }
    }

    suspend fun fetchPage(url: String, params: Map<String, List<String>>): String? {
        val hasPendingRequest = pendingRequest
        // A call for the same URL while one is in flight joins that call's deferred instead of
        // issuing a second request. Only the most recent request is tracked, so a different URL
        // replaces it and earlier callers keep their own deferred.
        if (hasPendingRequest != null && hasPendingRequest.uri == url) {
            return hasPendingRequest.completableDeferred.await()
        }
        val completableDeferred = CompletableDeferred<String?>()
        val helloRequest = HelloRequest(url, completableDeferred)
        var body: String?
        this.pendingRequest = helloRequest

        // Uses whatever location is already known without waiting, so the first request is not
        // held up by a location fix; with no result the location map is empty.
        val locationUpdate = locationSession.value.currentResult()
        val locationMap: Map<String, List<String>> = locationUpdate?.let { locationParams(it) } ?: emptyMap()
        try {
            // Later maps win on duplicate keys, so caller params override location params, which
            // override the capability params.
            val response = this.getApiRequester().fetchHelloJson(url, capabilityParams + locationMap + params)
            if (response != null) {
                // Only the first value of the device header is kept, and a missing header leaves
                // the previous device value in place.
                val deviceHeader = response.headers?.get("X-Tordelor-Device")?.firstOrNull()
                if (deviceHeader != null) {
                    AppConfig.deviceHeader = deviceHeader
                }
                body = response.responseJson
            } else {
                body = null
            }
        } catch (th: Throwable) {
            // Any failure, including cancellation, resolves to a null body; the handler runs in
            // its own coroutine so reporting the error never delays the caller.
            body = null
            th.let {
                coroutineScope.launch {
                    HelloRequestErrorHandler(this@ApiSequencer2, it).run()
                }
            }
        }

        if (body == null) {
            completableDeferred.complete(null)
        } else {
            val apiResponse = ApiSequencer.parseResponse(body) { node -> node }.generalApiResponse
            // Error code 9 is retried once the location has been resolved.
            if (apiResponse !is ApiResult.Error || apiResponse.tordelorError.code != 9) {
                completableDeferred.complete(body)
            } else {
                // The retry waits for a resolved location, so the deferred stays open and joined
                // callers also wait until the located fetch finishes.
                try {
                    completableDeferred.complete(fetchPageWithLocation(url, params))
                } finally {
                    completableDeferred.complete(null)
                    pendingRequest = null
                }
            }
        }
        // Cleared before awaiting so a later call for the same URL starts a fresh request rather
        // than reusing a finished one.
        pendingRequest = null
        return helloRequest.completableDeferred.await()
    }

    /** Fetches the page and parses it through setApiEndpointState; null when the fetch gives no body. */
    suspend fun <T> fetchPage(url: String, parser: (String) -> T): ApiResponse<T>? =
        fetchPage(url, emptyMap())?.let { setApiEndpointState(it, parser) }

    suspend fun fetchPageWithLocation(url: String, params: Map<String, List<String>>): String? {
        // Unlike fetchPage, this suspends until the location session yields a result.
        val locationUpdate = locationSession.value.awaitResult()
        val locationMap: Map<String, List<String>> = locationParams(locationUpdate)
        try {
            val response = getApiRequester().fetchHelloJson(url, capabilityParams + locationMap + params)
            if (response != null) {
                val deviceHeader = response.headers?.get("X-Tordelor-Device")?.firstOrNull()
                if (deviceHeader != null) {
                    AppConfig.deviceHeader = deviceHeader
                }
                return response.responseJson
            }
            return null
        } catch (th: Throwable) {
            coroutineScope.launch {
                HelloWithLocationErrorHandler(this@ApiSequencer2, th).run()
            }
            return null
        }
    }

    private suspend fun collectDeviceHeaders() {

    }


    private suspend fun collectStateChanges() {
        ApiSequencerStartup(this).run()
    }

    internal fun getApiRequester(): ApiSequencer {
        return apiRequester.value
    }

    internal fun getPreferences(): JsonPreferenceStore {
        return preferences.value
    }

    /**
     * Every parse through here replaces the shared general API response, which drives
     * generalApiErrors and generalApiErrorCodes.
     */
    internal fun <T> setApiEndpointState(body: String, parser: (String) -> T): ApiResponse<T> {
        val apiResponse = ApiSequencer.parseResponse(body, parser)
        currentResponse.value = apiResponse.generalApiResponse
        return apiResponse
    }

    /**
     * Drops null entries from each list while keeping keys whose lists end up empty.
     */
    internal fun <T : Any> filterNullValues(map: Map<String, Iterable<T?>>): Map<String, List<T>> {
        return map.mapValues { (_, value) -> value.filterNotNull() }
    }

    internal fun locationParams(update: LocationUpdate?): Map<String, List<String>> {
        val latLong: LatLong
        if (update is LocationUpdate.Success) {
            val location: Location = update.location
            latLong = LatLong(location.latitude.toString(), location.longitude.toString())
        } else {
            // Without a location value both coordinates are sent as "@" rather than omitted, so
            // the parameters are always present.
            latLong = LatLong("@", "@")
        }
        return mapOf(
            Pair("_renvitro_lat", listOf(latLong.latitude)),
            Pair("_renvitro_lon", listOf(latLong.longitude))
        )
    }

    /**
     * Defaults to lazy start and a null initial value, so callers see null until upstream emits.
     */
    private fun <T> Flow<T>.shareState(
        initialValue: T? = null,
        started: SharingStarted = SharingStarted.Lazily
    ): StateFlow<T?> {
        return stateIn(coroutineScope, started, initialValue)
    }

    data class LatLong(val latitude: String, val longitude: String )
    data class UnregisterApiEndpointKgoUrls(
        val previousRenviTro: RenviTro?,
        val currentRenviTro: RenviTro?
    )
}
