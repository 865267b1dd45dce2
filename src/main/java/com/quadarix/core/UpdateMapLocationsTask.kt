/*
 * Builds the set of view makers for what is currently visible on the map and hands them to the map
 * provider. run blocks its thread on a coroutine that reads the camera, collects active locations
 * from the location service's cells in the visible extent, and turns each into a view maker
 * through createViewMaker. It then optionally clusters them and adds building outline, floorplan
 * and venue clip view makers. Display rules come from the weakly held pipeline, so if that
 * reference is cleared no location view makers are produced.
 */
package com.quadarix.core

import com.quadarix.core.models.MPIMapProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * Each instance renders one snapshot; the two rule fields below are resolved once, when the
 * instance is constructed.
 */
internal class UpdateMapLocationsTask(
    private val config: MPMapRendererConfig,
    private val renderController: RuleChangeNotifier,
    private val readyListener: MPReadyListener,
    private val stateCallbacks: MapHost?,
    private val displayRuleManager: WeakReference<LoadedPipeline>
) : Runnable {


    /**
     * Stays null for the task's whole life if the pipeline was already collected at construction
     * or has no such rule.
     */
    val buildingOutlineDisplayRule: MPDisplayRule? =
        displayRuleManager.get()?.getSolutionRule(MPSolutionDisplayRule.BUILDING_OUTLINE)

    /**
     * The same rule drives both the floorplan and the venue clip view makers.
     */
    val floorPlanDisplayRule: MPDisplayRule? =
        displayRuleManager.get()?.getRuleById("FLOORPLAN")

    /**
     * Returns the view maker with its location, or null when the pipeline is gone, the location
     * has no display rule, or the rule hides it at this zoom and it is not the navigator's current
     * location.
     */
    private fun createViewMaker(
        location: MPLocation,
        derivedWalls: DerivedGeometryCollection?,
        derivedExtrusions: DerivedGeometryCollection?,
        zoom: Float, scale: Float
    ): Pair<MPViewMaker, MPLocation>? {

        // The do-while(false) runs exactly once and acts as a block that break@go can leave,
        // ending at the final return null.
        go@ do {
            if (displayRuleManager.get() == null) return null

            val displayRule =
                displayRuleManager.get()?.getDisplayRule(location) ?: break@go

            // Walls are attached only when the collection exists, walls are switched on (a null
            // setting counts as off), the rule shows walls at this zoom and the collection holds
            // this location's id.
            val wallsGeometry = if (derivedWalls != null
                && config.showWallsEnabled == true
                && displayRule.isWallVisibleAtZoom(zoom)
                && derivedWalls.containsGeometry(location.locationId)
            ) {
                // The !! relies on getGeometry agreeing with the containsGeometry check just made.
                derivedWalls.getGeometry(location.locationId)!!
            } else {
                null
            }

            val extrusionsGeometry = if (derivedExtrusions != null
                && config.showExtrusionsEnabled == true
                && displayRule.isExtrusionVisibleAtZoom(zoom)
                && derivedExtrusions.containsGeometry(location.locationId)
            ) {
                derivedExtrusions.getGeometry(location.locationId)!!
            } else {
                null
            }

            // In render-all debug mode visibility is ignored: every location that has a display
            // rule gets a view maker with the last flag true.
            if (MPDebugLog.isRenderAll()) {
                val viewMaker = MPViewMaker(
                    location, displayRule, zoom, scale,
                    extrusionsGeometry, wallsGeometry, true
                )
                return Pair(viewMaker, location)
            }
            val currentLocation: MPLocation? =
                stateCallbacks?.getNavigator()?.location
            // Identity check: only the very instance the navigator holds matches, and it gets a
            // view maker with the flag false even when its rule would hide it at this zoom.
            if (location === currentLocation) {
                val viewMaker = MPViewMaker(
                    location, displayRule, zoom, scale,
                    extrusionsGeometry, wallsGeometry, false
                )
                return Pair(viewMaker, location)
            } else if (displayRule.isVisibleAtZoom(zoom)) {
                val viewMaker = MPViewMaker(
                    location, displayRule, zoom, scale,
                    extrusionsGeometry, wallsGeometry, true
                )
                return Pair(viewMaker, location)
            }
        } while (false)

        return null
    }


    /**
     * runBlocking holds the calling thread until all work, including the hop to the main
     * dispatcher, has finished; each early return leaves readyListener uncalled.
     */
    override fun run() {
        runBlocking(Dispatchers.Default) {
            if (QuadaRix.getInternal().isTerminating || !QuadaRix.isInitialized()
                || stateCallbacks == null
            ) {
                return@runBlocking
            }
            val mapProjection = config.projection

            val bearing = stateCallbacks.getNavigator().getCameraState().getBearing()
            val zoom = mapProjection.zoom

            val mapExtend = MPMapExtend(
                mapProjection.visibleRegion.latLngBounds
            )

            // Used for every cell query below, so only locations on the navigator's current floor
            // are considered.
            val mFloorIndex: Int = stateCallbacks.getNavigator().getFloorIndex()

            val derivedWalls: DerivedGeometryCollection? = QuadaRix.getInternal().derivedWalls

            val derivedExtrusions: DerivedGeometryCollection? =
                QuadaRix.getInternal().derivedExtrusions

            val msLocationService = QuadaRix.getInternal().locationService
            val cellsInExtend = msLocationService.getCellsInExtent(mapExtend)

            // A HashSet keeps view makers that compare equal only once; 128 is just the initial
            // capacity.
            val viewModels: MutableCollection<MPViewMaker> = HashSet(128)
            val renderLocations = ArrayList<MPLocation>(128)

            for (cellName in cellsInExtend) {
                // With no floors on the host, locations are taken unfiltered; otherwise the host's
                // floors are passed as a filter.
                val locations = if (stateCallbacks.getFloors().isEmpty()) {
                    msLocationService.getLocationsInCell(cellName, mFloorIndex, true)
                } else {
                    msLocationService.getLocationsInCellFiltered(
                        cellName, mFloorIndex, true,
                        stateCallbacks.getFloors()
                    )
                }

                if (!locations.isEmpty()) {
                    // Published before the inactive filter below, so the render controller
                    // receives inactive locations too.
                    renderController.publishLocations(locations)
                }

                // Outside render-all mode each location's flag is reset and inactive ones are
                // dropped; collecting them in a separate list avoids modifying locations while
                // iterating it.
                if (!MPDebugLog.isRenderAll()) {
                    val unrenderableLocations: MutableList<MPLocation> = ArrayList()
                    for (location in locations) {
                        // clear flags
                        location.flagged = false
                        // exclude all inactive locations from geometry creation
                        if (!location.isActive) {
                            unrenderableLocations.add(location)
                        }
                    }
                    locations.removeAll(unrenderableLocations)
                }

                try {
                    // Collect the view makers and their locations so that the locations
                    // can be handed over to the render controller as a batch:
                    for (loc in locations) {
                        val mpLocationViewMaker =
                            createViewMaker(loc, derivedWalls, derivedExtrusions, zoom, bearing)
                        if (mpLocationViewMaker != null) {
                            viewModels.add(mpLocationViewMaker.first)
                            renderLocations.add(mpLocationViewMaker.second)
                        }
                    }
                } catch (npe: NullPointerException) {
                    MPDebugLog.LogE(
                        this.TAG,
                        "Error rendering location: " + npe.message
                    )
                    // In developer mode the exception escapes run; otherwise the whole task stops,
                    // so nothing collected so far reaches setLocations or the map provider.
                    if (MPDebugLog.isDeveloperMode()) {
                        throw npe
                    } else {
                        return@runBlocking
                    }
                } catch (aioobe: ArrayIndexOutOfBoundsException) {
                    MPDebugLog.LogE(
                        this.TAG,
                        "Error rendering location: " + aioobe.message
                    )
                    if (MPDebugLog.isDeveloperMode()) {
                        throw aioobe
                    } else {
                        return@runBlocking
                    }
                }
            }

            // Reached only when every cell has finished, with the renderable locations from all of
            // them.
            renderController.setLocations(renderLocations)

            if (!MPDebugLog.isRenderAll()) {
                // The camera state is read on the main dispatcher; a missing provider or max zoom
                // gives 0, so for non-negative zoom the check below fails and clustering is
                // skipped.
                val maxZoom: Float = withContext(Dispatchers.Main) {
                    if (stateCallbacks.getNavigator()?.getCameraState()?.mapProvider?.maxZoomLevel == null) {
                        0.0f
                    } else {
                        stateCallbacks.getNavigator().getCameraState().mapProvider.maxZoomLevel
                    }
                }

                // Example: with clustering on, zoom 15 against max zoom 22 clusters, while zoom 22
                // does not.
                if (config.isClusteringEnabled() && zoom < maxZoom) {
                    val clusterEngine = ClusterEngine(
                        stateCallbacks.getNavigator(),
                        renderController.clusterIconAdapter,
                        config.projection
                    )

                    // Clusters are built from the render controller's locationsInView rather than
                    // from viewModels.
                    val clusterObjects = clusterEngine.clusterLocations(renderController.locationsInView)
                    viewModels.addAll(clusterObjects)

                    // remove ViewModels that are part of a cluster
                    val remove = ArrayList<MPViewMaker>()
                    // Members are gathered first because removing from the HashSet while iterating
                    // it would throw ConcurrentModificationException; any view maker flagged
                    // isPartOfCluster is dropped, added cluster objects included.
                    for (obj in viewModels) {
                        if (obj.isPartOfCluster) {
                            remove.add(obj)
                        }
                    }
                    viewModels.removeAll(remove)
                }
            }

            val currentBuilding = stateCallbacks.getNavigator().building
            // The outline needs the navigator's building to have a location and a floor at the
            // current floor index.
            if (currentBuilding?.location != null &&
                currentBuilding.getFloorByIndex(stateCallbacks.getNavigator().getFloorIndex())
                    != null
            ) {
                // Update building outline rule
                val buildingGeometryRule = buildingOutlineDisplayRule
                // A null rule or one hidden at this zoom adds no outline.
                if (buildingGeometryRule != null
                    && buildingGeometryRule.isPolygonVisibleAtZoom(zoom)
                ) {
                    val buildingLocation: MPLocation = currentBuilding.location

                    val viewModel: MPViewMaker = MPBuildingOutlineViewMaker(
                        buildingLocation,
                        buildingGeometryRule, zoom, bearing, null, null
                    )
                    viewModels.add(viewModel)
                }
            }

            // Update floorplan rule
            if (config.isFloorplanEnabled == true) {
                val derivedFloorplans = QuadaRix.getInternal().derivedFloorplans
                val mpBuildings = QuadaRix.getBuildings()
                // Floorplans need both the derived geometry and the building collection; if either
                // is null the step is skipped.
                if (derivedFloorplans != null && mpBuildings != null) {
                    val buildings = mpBuildings.getBuildingsInBounds(
                        mapProjection.visibleRegion.latLngBounds
                    )
                    for (building in buildings) {
                        // Buildings with no floor at the navigator's index, or whose floor has no
                        // derived geometry, are skipped.
                        val floor = building.getFloorByIndex(stateCallbacks.getNavigator().getFloorIndex())
                        if (floor != null) {
                            if (derivedFloorplans.containsGeometry(floor.floorId)) {
                                val floorplanRule = floorPlanDisplayRule
                                if (floorplanRule != null) {
                                    // The floor is turned into a location under its building's
                                    // venue id and paired with its derived floorplan geometry.
                                    val location = floor.toLocation(building.venueId)
                                    val geometry = derivedFloorplans.getGeometry(floor.floorId)!!
                                    val viewModel: MPViewMaker = MPFloorPlanViewMaker(
                                        location,
                                        floorplanRule, zoom, bearing, null, geometry
                                    )
                                    viewModels.add(viewModel)
                                }
                            }
                        }
                    }
                }
            }

            // Update venue clip
            if (config.isClipLayerEnabled) {
                val venues: MPVenueCollection? = QuadaRix.getVenues()
                // Venue clips reuse the FLOORPLAN rule, so without it no clip view makers are
                // made.
                if (venues != null && floorPlanDisplayRule != null) {
                    val venues = venues.getVenuesInBounds(mapProjection.visibleRegion.latLngBounds)
                    for (venue in venues!!) {
                        val location = venue.getLocation()
                        val viewModel: MPViewMaker = MPVenueClipViewMaker(
                            location,
                            floorPlanDisplayRule!!, zoom, bearing, null, null
                        )
                        viewModels.add(viewModel)
                    }
                }
            }

            // With a provider, the list goes to setViewModels together with readyListener; without
            // one, readyListener is called directly.
            val mapProvider: MPIMapProvider? = stateCallbacks.getMapControl().getMapProvider()
            if (mapProvider != null) {
                // Checked again because shutdown may begin during the work above; in that case the
                // view makers are discarded.
                if (QuadaRix.getInternal().isTerminating() || !QuadaRix.isInitialized()
                ) {
                    return@runBlocking
                }
                mapProvider.setViewModels(viewModels.toList(), config, readyListener)
            } else {
                readyListener.onResult()
            }
        }
    }

    companion object {
        const val SOURCE_KEY: String = "MIGeojson"
    }
}
