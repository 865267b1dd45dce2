package com.quadarix.mapbox

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.quadarix.core.MPDisplayRule
import com.quadarix.core.MPLocation
import com.quadarix.core.MPDataSetCacheManager
import com.quadarix.core.MPMapRendererConfig
import com.quadarix.core.MPViewMaker
import com.quadarix.mapbox.internal.MapProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Mapbox adapter renders a location onto the map's style: its feature, and the layers that draw it. */
@RunWith(RobolectricTestRunner::class)
class MapboxRenderLocationsTest {

    @Test
    fun locationBecomesFeatureOfMainSource() {
        val map = MapboxMap()
        val provider = provider(map, Dispatchers.Unconfined)
        var ready = false

        renderCoffeeBar(provider) { ready = true }

        assertTrue(ready)
        val style = map.style!!
        val source = style.sources.getValue("MIGeoJsonSource") as GeoJsonSource
        val feature = FeatureCollection.fromJson(source.data).features()!!.single { it.id() == "loc-1" }
        assertEquals(12.0, (feature.geometry() as Point).longitude(), 1e-9)
        assertEquals(55.0, (feature.geometry() as Point).latitude(), 1e-9)
        assertTrue(style.styleLayerExists("poiLayer"))
        // A marker's text is its label only where the label floats (flat and graphic labels have layers of their own).
        assertEquals("[\"match\",[\"get\",\"labelType\"],\"FLOATING\",[\"get\",\"formattedLabel\"],\"\"]",
            (style.getLayer("poiLayer")!!.properties["text-field"] as com.mapbox.maps.extension.style.expressions.generated.Expression).toJson())
        assertTrue(style.layers.filter { it.sourceId == "MIGeoJsonSource" }.size > 3)
    }

    @Test
    fun destroyingTheMapRemovesTheLayersAndSourcesItRendered() {
        val map = MapboxMap()
        val provider = provider(map, Dispatchers.Main)
        shadowOf(Looper.getMainLooper()).idle()
        renderCoffeeBar(provider) { }
        shadowOf(Looper.getMainLooper()).idle()
        val style = map.style!!
        assertTrue(style.styleLayerExists("poiLayer"))

        provider.destroyMap(null)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyList<Any>(), style.styleLayers)
        assertEquals(emptyList<Any>(), style.styleSources)
    }

    /** The Mapbox adapter on [map], its main work on [mainDispatcher] and the rest run at once. */
    private fun provider(map: MapboxMap, mainDispatcher: CoroutineDispatcher): MapProvider {
        val context = ApplicationProvider.getApplicationContext<Context>()
        MPDataSetCacheManager.initialize(context) // sets FileStorage's directory under the app's
        return MapProvider(map, MapView(context), context, "key", quadaRixTransitionLevel = 17.0,
            mapMarkersVisible = null, roadLabelsVisible = null, mainDispatcher = mainDispatcher,
            defaultDispatcher = Dispatchers.Unconfined, ioDispatcher = Dispatchers.Unconfined)
    }

    /** Hands the provider one location, "Coffee Bar" (loc-1), under the default display rule. */
    private fun renderCoffeeBar(provider: MapProvider, onReady: () -> Unit) {
        val location = MPLocation.Builder("loc-1").setName("Coffee Bar").setPosition(55.0, 12.0).build()
        provider.setViewModels(listOf(MPViewMaker(location, defaultRule(), 20f, 0f, null, null, true)),
            MPMapRendererConfig.Builder().setWallHeightScale(1.0).setExtrusionHeightScale(1.0).build()) { onReady() }
    }

    /** The SDK's default display rule, as a loaded solution's pipeline makes it (the class is package-private). */
    private fun defaultRule(): MPDisplayRule {
        val pipeline = Class.forName("com.quadarix.core.LoadedPipeline").getDeclaredConstructor(String::class.java)
            .apply { isAccessible = true }.newInstance("test")
        return pipeline.javaClass.getDeclaredMethod("getDefaultRule").apply { isAccessible = true }.invoke(pipeline) as MPDisplayRule
    }
}
