/*
 * Holds the map SDK objects that arrive asynchronously after QuadaRix loads, and lets callers wait
 * for them. Construction starts the load and attaches two Main-thread collectors of the init
 * state. One feeds each state to InitializingMapErrorHandler; the other maps the state to a
 * readiness flag for ObserveLoadingState. The lateinit fields are filled from outside, and job
 * completing signals that they may be read, so each suspending getter joins job first. stateFlow
 * is the single source of state, exposed writable as channel and read-only as state.
 */
package com.welbemex.mapspeople.map

import android.content.Context
import com.quadarix.core.MPDirectionsRenderer
import com.quadarix.core.MPVenue
import com.quadarix.core.MapControl
import com.quadarix.core.QuadaRix
import com.quadarix.core.errors.MIError
import com.welbemex.mapspeople.dependencies.MapStyleIdGetter
import com.welbemex.mapspeople.dependencies.QuadaRixRepositoryGetter
import com.welbemex.mapspeople.map.abstraction.MapController
import com.welbemex.mapspeople.map.ui.InitializingMapErrorHandler
import com.welbemex.mapspeople.map.ui.MapUiHolder
import com.welbemex.mapspeople.map.ui.ObserveLoadingState
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map
import welbemex.tordelor.application.TordelorApplication
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import util.lazyUnsafe

/**
 * Creates and stores references for the following entities:
 * MapControl, MapController, directions renderer.
 * Provides suspending methods for getting said entities once the map is ready.
 */
public class MapComponents(
    context: Context,
    quadaRixKey: String,
    internal val mapStyleIdGetter: MapStyleIdGetter,
    quadaRixRepositoryGetter: QuadaRixRepositoryGetter
) {
    /**
     * Broadcasts changes of the map initialization state
     */
    internal val channel: MutableSharedFlow<MapInitState> get() = stateFlow

    /**
     * The one state that both the map-control handler (through [channel]) and the SDK listeners
     * set; a new collector gets the latest state first.
     */
    @JvmField
    val stateFlow: MutableStateFlow<MapInitState> = MutableStateFlow(MapInitState.Loading)
    /**
     * Read-only view of the state; a new collector gets the latest state first.
     */
    internal val state: Flow<MapInitState> = stateFlow.asSharedFlow()

    // Reference map state: MapControl
    lateinit var mapControl: MapControl
    /**
     * Built on first access; not thread-safe, so first access should happen on one thread.
     */
    private val settings = lazyUnsafe(quadaRixRepositoryGetter)
    /**
     * Read by getModoMap after job completes. Reading it directly before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var modoMap: MapController
    // Reference map state: directions renderer
    lateinit var directionsRenderer: MPDirectionsRenderer
    // Reference map state: MapViewState
    internal val viewState: Lazy<MapViewState> = lazyUnsafe { MapViewState() }

    // Whatever venue is selected at the moment
    internal val venueState: MutableStateFlow<MPVenue?> = MutableStateFlow(null)
    /**
     * A new collector first gets the current venue, which is null while none is selected.
     */
    internal val venueFlow: Flow<MPVenue?> = venueState.asStateFlow()

    // Completed once MapControl and QuadaRix are ready
    @JvmField
    internal var job: CompletableJob = Job()
    /**
     * Load QuadaRix
     */
    init {
        // Loading starts as soon as the controller is constructed; readiness is reported through
        // the listener.
        QuadaRix.load(context, quadaRixKey, QuadaRixReadyErrorListener(this))
        // The initializing-map dialog follows the state on the current activity until the map is ready.
        val uiHolder = MapUiHolder { TordelorApplication.getInstance().activityLifecycleMonitor.getActivity() }
        // Both collectors run in GlobalScope, so they are tied to no screen, and since a state
        // flow never completes they collect for as long as the process runs. A fresh handler is
        // built for each state and invoked with it.
        GlobalScope.launch(Dispatchers.Main) { state.collect { InitializingMapErrorHandler(uiHolder)(it) } }
        // Maps each state to whether it is Ready, so Loading and Error both give false and the
        // loading observer sees only ready or not ready.
        GlobalScope.launch(Dispatchers.Main) { ObserveLoadingState(state.map { it is MapInitState.Ready }, uiHolder)() }
    }

    
    /**
     * Get the directions renderer, suspend until ready
     */
    suspend fun getDirectionsRenderer(): MPDirectionsRenderer {
        // Suspends until job completes, so the lateinit field is assigned by the time it is read.
        suspendUntilMapComponentsReady()
        
        return directionsRenderer
    }

    /**
     * Get the MapControl, suspend until ready
     */
    suspend fun getMapControl(): MapControl {
        // Returns only after job completes; if it never does, the caller stays suspended until its
        // own coroutine is cancelled.
        suspendUntilMapComponentsReady()
        
        return mapControl
    }

    /**
     * Get the map, suspend until ready
     */
    suspend fun getModoMap(): MapController {
        suspendUntilMapComponentsReady()

        return modoMap
    }

    /** Clears the selected location on the map, if the map control is set yet. */
    fun clearSelectedLocation() {
        // Does nothing before the map control is assigned, so it can be called at any time without
        // suspending.
        if (::mapControl.isInitialized) mapControl.deSelectLocation()
    }

    /** The map control while it is set and not destroyed (its context is released then); else null. */
    val currentMapControl: MapControl?
        get() = if (::mapControl.isInitialized && mapControl.context != null) mapControl else null

    /**
     * Shows the user's position on the map once the map control is ready (the activity starts it
     * before), and the map's location indicator ([ModoMapLaunchCoroutine]).
     */
    fun startLocationUpdates() {
        // Runs on Main in GlobalScope. showUserPosition first waits for getMapControl, and the
        // ModoMapLaunchCoroutine step runs only after it in the same coroutine.
        GlobalScope.launch(Dispatchers.Main) { getMapControl().showUserPosition(true); ModoMapLaunchCoroutine(this@MapComponents)() }
    }

    /**
     * Never returns if job is never completed, for example after an init error, since errors are
     * only emitted on channel.
     */
    suspend fun suspendUntilMapComponentsReady() {
        // join returns at once after job has completed for any reason, so repeated calls after
        // readiness cost nothing.
        job.join()
    }

    /**
     * Possible map states
     */
    sealed class MapInitState {
        /**
         * Emitted after job is completed, once both MapControl and QuadaRix are ready.
         */
        object Ready : MapInitState()
        /**
         * The initial value of stateFlow. A state flow skips a value equal to its current one, so
         * re-emitting Loading, or an Error equal to the current one, reaches no collector.
         */
        object Loading : MapInitState()
        /**
         * Carries the library error; job stays incomplete, so getters keep suspending.
         */
        data class Error(val error: MIError) : MapInitState()
    }
}
