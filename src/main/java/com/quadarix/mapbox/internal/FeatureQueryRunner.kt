/*
 * Finds what was tapped at a map coordinate by firing four rendered-feature queries at its screen
 * pixel, one per group of layers: markers and labels, 2D model fills, 3D models, and extrusions
 * with walls. Each query's callback scans its hits for the first selectable, clickable feature and
 * writes that feature's location id into its own Ref, and the marker query also leaves the
 * examined Feature in featureRef. All callbacks share one CountDownLatch. An empty or failed
 * result counts it down once, and a non-empty result while the renderer holds a current feature
 * collection counts it down four times, so a waiter such as LatchAwaiter can resume as soon as any
 * group yields hits.
 */
package com.quadarix.mapbox.internal

import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedRenderedFeature
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.quadarix.mapbox.attributes.GeneralAttributes
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

internal class FeatureQueryRunner(
    private val map: MapboxMap,
    private val point: Point,
    private val provider: MapProvider,
    private val featureRef: Ref.ObjectRef<Feature?>,
    private val locationIdRef: Ref.ObjectRef<String?>,
    private val latch: CountDownLatch,
    private val model2DRef: Ref.ObjectRef<String?>,
    private val model3DRef: Ref.ObjectRef<String?>,
    private val extrusionRef: Ref.ObjectRef<String?>
) {
    /**
     * Converts the point to a pixel separately for each query and returns without waiting; results
     * reach the caller only through the Refs and the latch.
     */
    fun queryAll() {
        // Query for 2D markers
        map.queryRenderedFeatures(
            RenderedQueryGeometry(map.pixelForCoordinate(point)),
            RenderedQueryOptions(
                listOf(
                    "poiLayer",
                    "graphicLabelLayer",
                    "graphicLabelNoCollisionLayer",
                    "routeMarkerLayer",
                    "poiNoCollisionLayer"
                ), null)
        ) { collectAreaResult(provider, featureRef, locationIdRef, latch, it) }

        // Query for 2D models
        map.queryRenderedFeatures(
            RenderedQueryGeometry(map.pixelForCoordinate(point)),
            RenderedQueryOptions(
                listOf("areaFillLayer"),
                null
            )
        ) { collectModel2DResult(provider, model2DRef, latch, it) }

        // Query for 3D models
        map.queryRenderedFeatures(RenderedQueryGeometry(map.pixelForCoordinate(point)),
            RenderedQueryOptions(
                listOf("model3DLayer"),
                null
            )
        ) { collectModel3DResult(provider, model3DRef, latch, it) }

        // Query for extrusions
        map.queryRenderedFeatures(RenderedQueryGeometry(map.pixelForCoordinate(point)),
            RenderedQueryOptions(
                listOf(
                    "extrusionLayer",
                    "wallLayer"
                ), null)
        ) { collectExtrusionResult(provider, extrusionRef, latch, it) }
    }

    companion object {
        /**
         * Receives the areaFillLayer hits; like the other collectors, it reads the result only
         * while the renderer has a current feature collection, and otherwise treats it as empty.
         */
        private fun collectModel2DResult(
            provider: MapProvider,
            ref: Ref.ObjectRef<String?>,
            latch: CountDownLatch,
            expected: Expected<*, *>
        ) {
            // A null value (an error result) or an empty list counts as unpopulated, which takes
            // the single countdown below and leaves the Ref untouched.
            val isPopulated = expected.value?.let { (it as Collection<*>).isNotEmpty() } ?: false

            if (isPopulated && provider.mapRenderer?.mCurrentFeatureCollection != null) {
                val queriedList = expected.value as? List<QueriedRenderedFeature> ?: return

                for (queriedFeature in queriedList) {
                    // A hit qualifies only if selectable and model2DClickable are both true and an
                    // is2DModel property exists, whatever its value; the first qualifying hit
                    // wins.
                    if (queriedFeature?.queriedFeature?.feature?.getBooleanProperty(GeneralAttributes.SELECTABLE.attribute) == true
                        && queriedFeature.queriedFeature.feature?.hasProperty("model2DClickable") == true
                        && queriedFeature.queriedFeature.feature?.getBooleanProperty("model2DClickable") == true
                        && queriedFeature.queriedFeature.feature?.hasProperty("is2DModel") == true
                    ) {
                        ref.element = queriedFeature.queriedFeature.feature?.getStringProperty(
                            GeneralAttributes.LOCATIONID.attribute
                        )

                        break
                    }
                }

                // These three extra countdowns plus the one below give four for a populated
                // result; with a latch of four, this result alone frees the waiter.
                latch.countDown()
                latch.countDown()
                latch.countDown()
            }
            latch.countDown()
        }

        private fun collectAreaResult(
            provider: MapProvider,
            featureRef: Ref.ObjectRef<Feature?>,
            locationIdRef: Ref.ObjectRef<String?>,
            latch: CountDownLatch,
            expected: Expected<*, *>
        ) {
            // Same emptiness test as the other collectors: a null or empty result only counts down
            // once.
            val isPopulated = expected.value?.let {
                (it as Collection<*>).isNotEmpty()
            } ?: false

            if (isPopulated && provider.mapRenderer?.mCurrentFeatureCollection != null) {

                val queriedList =
                    expected.value as? List<QueriedRenderedFeature> ?: return

                for (queriedFeature in queriedList) {
                    // featureRef is overwritten for every hit examined, so when no hit is both
                    // selectable and clickable it still ends up holding the last hit's feature,
                    // with locationIdRef left unset.
                    featureRef.element = queriedFeature?.queriedFeature?.feature

                    if (featureRef.element?.getBooleanProperty(GeneralAttributes.SELECTABLE.attribute) == true
                        && featureRef.element?.getBooleanProperty("clickable") == true
                    ) {
                        // Get the position id attribute
                        locationIdRef.element =
                            featureRef.element?.getStringProperty(GeneralAttributes.LOCATIONID.attribute)
                        break
                    }
                }

                latch.countDown()
                latch.countDown()
                latch.countDown()
            }
            latch.countDown()
        }

        private fun collectModel3DResult(
            provider: MapProvider,
            ref: Ref.ObjectRef<String?>,
            latch: CountDownLatch,
            expected: Expected<*, *>
        ) {
            val isPopulated = expected.value?.let {
                (it as Collection<*>).isNotEmpty()
            } ?: false

            if (isPopulated && provider.mapRenderer?.mCurrentFeatureCollection != null) {
                val queriedList =
                    expected.value as? List<QueriedRenderedFeature> ?: return

                for (queriedFeature in queriedList) {
                    // Requires selectable and model3DClickable to be true; unlike the 2D check, no
                    // type-marker property is needed.
                    if (queriedFeature?.queriedFeature?.feature?.getBooleanProperty(GeneralAttributes.SELECTABLE.attribute) == true
                        && queriedFeature.queriedFeature.feature?.getBooleanProperty("model3DClickable") == true
                    ) {
                        ref.element = queriedFeature.queriedFeature.feature?.getStringProperty(
                            GeneralAttributes.LOCATIONID.attribute
                        )
                        break
                    }
                }

                latch.countDown()
                latch.countDown()
                latch.countDown()
            }
            latch.countDown()
        }

        private fun collectExtrusionResult(
            provider: MapProvider,
            ref: Ref.ObjectRef<String?>,
            latch: CountDownLatch,
            expected: Expected<*, *>
        ) {
            val isPopulated = expected.value?.let {
                (it as Collection<*>).isNotEmpty()
            } ?: false

            if (isPopulated && provider.mapRenderer?.mCurrentFeatureCollection != null) {
                val queriedList =
                    expected.value as? List<QueriedRenderedFeature> ?: return

                for (queriedFeature in queriedList) {
                    // Extrusions and walls use the generic clickable flag, the same one the marker
                    // query checks.
                    if (queriedFeature?.queriedFeature?.feature?.getBooleanProperty(GeneralAttributes.SELECTABLE.attribute) == true
                        && queriedFeature.queriedFeature?.feature?.getBooleanProperty("clickable") == true
                    ) {
                        ref.element = queriedFeature.queriedFeature?.feature?.getStringProperty(
                            GeneralAttributes.LOCATIONID.attribute
                        )
                        break
                    }
                }
                latch.countDown()
                latch.countDown()
                latch.countDown()
            }
            latch.countDown()
        }
    }
}
