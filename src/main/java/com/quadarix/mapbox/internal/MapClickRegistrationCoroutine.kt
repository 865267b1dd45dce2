/*
 * Turns a tap on the Mapbox map into at most one callback: a route marker or plain marker click,
 * an extrusion, 3D model or ground overlay feature click, or, when nothing was hit, a plain map
 * click with the tapped coordinate. run registers the map click handler, and each click launches a
 * coroutine that starts the feature queries on the main dispatcher and then waits on an IO thread
 * until a latch of four has counted down. The query runner reports its hits through shared Ref
 * holders, which are read after the wait in a fixed priority order.
 */
package com.quadarix.mapbox.internal

import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.quadarix.core.models.IOnMapClickListener
import com.quadarix.mapbox.MPPointAnnotation
import com.quadarix.mapbox.converters.toMPLatLng
import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handles registration and dispatch of all map click events:
 *
 * - Marker taps (route stop, start and end markers, and plain markers)
 * - Extrusion feature taps
 * - 3D model feature taps
 * - Ground overlay feature taps
 * - Plain map background taps
 *
 * Feature queries and listener callbacks run on [MapProvider.mainDispatcher], the wait for the
 * queries to finish runs on [MapProvider.ioDispatcher].
 */
internal class MapClickRegistrationCoroutine(
    private val listener: IOnMapClickListener?,
    private val provider: MapProvider
) {

    fun run() {
        // With a null listener no click handler is registered, so marker and feature clicks are
        // not dispatched either.
        listener?.let { listener ->
            provider.mapboxMap?.addOnMapClickListener(OnMapClickListener(fun(point: Point): Boolean {
                return handleMapClick(provider, listener, point)
            }))
        }
    }

    companion object {
        fun handleMapClick(provider: MapProvider, listener: IOnMapClickListener, point: Point): Boolean {
            return launchMapClick(provider, listener, point)
        }

        /**
         * Returns false at once without waiting for the queries; the outcome is delivered later by
         * the launched coroutine.
         */
        private fun launchMapClick(provider: MapProvider, listener: IOnMapClickListener, point: Point): Boolean {
            provider.mapboxMap?.let { mapbox ->
                CoroutineScope(provider.ioDispatcher).launch {
                    // The wait below ends only after the query runner has called countDown four
                    // times.
                    val countDownLatch = CountDownLatch(4)
                    // Each holder starts with a null element, and a non-null value after the wait
                    // marks a hit for that query.
                    val clickedMarkerId: Ref.ObjectRef<String?> = Ref.ObjectRef()
                    val clicked3DFeatureName: Ref.ObjectRef<String?> = Ref.ObjectRef()
                    val clickedGroundOverlayFeatureId: Ref.ObjectRef<String?> = Ref.ObjectRef()
                    val clickedExtrusionFeatureId: Ref.ObjectRef<String?> = Ref.ObjectRef()
                    // The clicked feature is only passed on when a route stop marker was hit.
                    val clickedFeature: Ref.ObjectRef<Feature?> = Ref.ObjectRef()

                    withContext(provider.mainDispatcher) {
                        FeatureQueryRunner(
                            mapbox,
                            point,
                            provider,
                            clickedFeature,
                            clickedMarkerId,
                            countDownLatch,
                            clickedGroundOverlayFeatureId,
                            clickedExtrusionFeatureId,
                            clicked3DFeatureName
                        ).queryAll()
                    }

                    // The blocking wait runs on the IO dispatcher, so the main thread is not held
                    // while the latch counts down.
                    withContext(provider.ioDispatcher) {
                        LatchAwaiter(countDownLatch).awaitLatch()
                    }

                    // Priority is marker, then extrusion, then 3D model, then ground overlay, so
                    // only the first non-null hit is dispatched even if several queries hit.
                    if (clickedMarkerId.element != null) {
                        withContext(provider.mainDispatcher) {
                            // Marker ids are matched in order: any id containing "stopId" is a
                            // route stop, then exact matches of the start and end view ids, and
                            // every other id counts as a plain marker.
                            clickedMarkerId.element!!.let { markerId ->
                                if (markerId.contains("stopId")) {
                                    provider.routeRenderer?.stopClicked(clickedFeature.element)
                                } else if (markerId == provider.startViewId) {
                                    provider.routeRenderer?.onStartMarkerClick()
                                } else if (markerId == provider.endViewId) {
                                    provider.routeRenderer?.onEndMarkerClick()
                                } else {
                                    // Builds the annotation from the renderer's current feature
                                    // collection and the marker id.
                                    MPPointAnnotation(provider.mapRenderer?.mCurrentFeatureCollection!!, markerId).run {
                                        provider.markerClickListener?.onMarkerClick(this)
                                    }
                                }
                            }
                        }
                    } else if (clickedExtrusionFeatureId.element != null) {
                        withContext(provider.mainDispatcher) {
                            provider.extrusionClickListener?.onFeatureClicked(clickedExtrusionFeatureId.element!!)
                        }
                    } else if ((clicked3DFeatureName.element != null)) {
                        withContext(provider.mainDispatcher) {
                            provider.model3DClickListener?.onFeatureClicked(clicked3DFeatureName.element!!)
                        }
                    } else if (clickedGroundOverlayFeatureId.element != null) {
                        withContext(provider.mainDispatcher) {
                            provider.groundoverlayClickListener?.onFeatureClicked(clickedGroundOverlayFeatureId.element!!)
                        }
                    } else {
                        // Nothing was hit so forward the map-click to the listener.
                        withContext(provider.mainDispatcher) {
                            // Converts the Mapbox Point to the library's lat/lng model before
                            // calling the listener passed to run.
                            listener.onMapClick(point.toMPLatLng())
                        }
                    }
                }
            }
            return false
        }
    }
}
