/*
 * Shows one tile overlay on the map as a raster source plus a raster layer, both keyed by a random
 * UUID made per instance. On construction it asks mapProvider for the style, builds the tile URL
 * from the provider's template, version, floor and style (or a local file path when offline tiles
 * exist), then adds the source and then the layer. setVisible and clearTileCache add or remove
 * only the layer, while remove drops the layer and then the source. The layer fades in over one
 * zoom level above the transition level and is inserted only when areaFillLayer exists.
 */
package com.quadarix.mapbox.internal

import com.mapbox.bindgen.Value
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.Style
import com.quadarix.core.models.MPITileOverlay
import com.quadarix.core.models.MPTileOverlayOptions
import java.util.Collections
import java.util.UUID
import java.util.regex.Pattern
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.addPersistentLayer
import com.mapbox.maps.extension.style.layers.generated.RasterLayer
import com.mapbox.maps.extension.style.layers.properties.PropertyValue
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.RasterSource

internal class TileOverlay(private val mapProvider: MapProvider, private val options: MPTileOverlayOptions) : MPITileOverlay {
    private var visible: Boolean = true
    private var fillLayer: RasterLayer? = null
    private var source: RasterSource? = null
    /**
     * Its string form is used as both the source id and the layer id, so every lookup and removal
     * below goes through this one value.
     */
    private val uuid: UUID = UUID.randomUUID()
    /**
     * Sent to the raster source as its tileSize property.
     */
    private val tileSize: Long = 512
    private val fadeDuration: Long = 200
    private val maxTiles = 100

    init {
        mapProvider.getStyle {
            addStyleSourceAndLayer(this, it)
        }
    }

    private fun addStyleSourceAndLayer(overlay: TileOverlay, style: Style) {
        // Skips all work when a layer with this overlay's id is already in the style, so a
        // repeated call adds nothing twice.
        if (!style.styleLayerExists(overlay.uuid.toString())) {
            val urlTemplate = overlay.options.tileProvider.tilesUrlTemplate
            // The suffix is appended as is, e.g. a mapStyle of "default" becomes "default_X2"
            // before it fills {style}.
            val mapStyle = "${overlay.options.tileProvider.mapStyle}_X2"
            val version = overlay.options.tileProvider.tileSetVersion
            val floor = overlay.options.tileProvider.floorIndex

            // Every numeric path segment of the template becomes the tile set version
            val levelPattern = Pattern.compile("/([0-9])+/")
            // Example: with version 3, "a/12/b/{style}" becomes "a/3/b/{style}".
            val levelMatcher = levelPattern.matcher(urlTemplate)
            val urlTemplateWithVersion = levelMatcher.replaceAll("/$version/")

            val url = urlTemplateWithVersion
                .replace("{style}", mapStyle)
                .replace("{floor}", floor.toString())

            // The replace calls bind to the suffix literal only, so localTilesPath is used
            // unchanged; with version 3 and floor 2 the suffix becomes
            // "/v3_l2_z{z}_x{x}_y{y}.png", and {z}, {x} and {y} stay for the map to fill per tile.
            val filePath = if (overlay.options.tileProvider.hasOfflineTiles())
                "file:/${overlay.options.tileProvider.localTilesPath}" + "/v{version}_l{floor}_z{z}_x{x}_y{y}.png"
                    .replace("{version}", version.toString()).replace("{style}", mapStyle).replace("{floor}", floor.toString())
            else url

            val tileJson = "{\"tilejson\": \"2.1.0\"}"
            val source = Collections.singletonList(filePath)
            // A single-entry tiles list, so the source reads every tile from one template.
            val values = hashMapOf<String, Value>(
                "tilejson" to Value(tileJson),
                "tiles" to Value(source.map { Value(it) })
            )

            if (!style.styleSourceExists(overlay.uuid.toString()) || !style.styleLayerExists(overlay.uuid.toString())) {
                val objectParameters = HashMap<String, PropertyValue<*>>()
                val listHashMaps = HashMap<String, PropertyValue<*>>()
                for ((key, value) in values) {
                    // Each entry is wrapped as a PropertyValue keyed by its own name so it can be
                    // put straight into sourceProperties.
                    objectParameters[key] = PropertyValue(key, value)
                }
                objectParameters["tileSize"] = PropertyValue("tileSize", Value.valueOf(overlay.tileSize))
                val source = RasterSource(overlay.uuid.toString())
                source.sourceProperties.putAll(objectParameters)
                source.volatileSourceProperties.putAll(listHashMaps)
                // Stored on the overlay so remove can clear it later.
                overlay.source = source
                // The volatile flag is set through setVolatileProperty as well as stored in
                // sourceProperties, so the source object carries it too.
                val volatileProperty = PropertyValue("volatile", Value.valueOf(true))
                source.sourceProperties["volatile"] = volatileProperty
                source.setVolatileProperty(volatileProperty)
                // The source is added before the layer because the layer refers to it by the same
                // id.
                overlay.source?.apply {
                    style.addSource(this)
                    overlay.addFillLayer(style)
                }
            }
        }
    }

    /**
     * Removes only the layer; the source stays in the style, so a later setVisible(true) can add a
     * new layer over it.
     */
    override fun clearTileCache() {
        mapProvider.map?.getStyle()?.removeStyleLayer(this.uuid.toString())
        this.fillLayer = null
    }

    override fun isVisible(): Boolean {
        return this.visible
    }

    /**
     * The layer goes first, then the source it reads from.
     */
    override fun remove() {
        clearTileCache()
        mapProvider.map?.getStyle()?.removeStyleSource(this.uuid.toString())
        this.source = null
    }

    /**
     * With no map or style nothing happens, not even the update of the visible flag.
     */
    override fun setVisible(visible: Boolean) {
        mapProvider.map?.getStyle()?.apply {
            this@TileOverlay.visible = visible

            // Adds a layer only when one is missing, so calling this twice with true does not add
            // a second layer.
            if (visible && !styleLayerExists(uuid.toString())) {
                addFillLayer(this)
            }
            if (!visible) {
                removeStyleLayer(uuid.toString())
            }
        }
    }

    private fun addFillLayer(style: Style) {
        // Layer id and source id are the same uuid string, tying this layer to the source made in
        // addStyleSourceAndLayer.
        fillLayer = RasterLayer(this.uuid.toString(), this.uuid.toString())
        fillLayer?.setProperty(PropertyValue("slot", "middle"))
        fillLayer?.let {
            // Opacity goes linearly from 0 at the transition level to 1 one level above it
            it.setProperty(PropertyValue("raster-opacity", Expression.interpolate { interpolate ->
                interpolate.linear()
                interpolate.zoom()
                interpolate.literal(mapProvider.quadaRixTransitionLevel)
                interpolate.literal(0L)
                interpolate.literal(mapProvider.quadaRixTransitionLevel + 1)
                interpolate.literal(1L)
            }))
        }
        fillLayer?.let {
            // Inserts the layer just below areaFillLayer.
            style.addLayerIfExists(it, LayerPosition(null, "areaFillLayer", null))
        }
    }

    /**
     * When areaFillLayer is missing the layer is not added, though fillLayer still holds it;
     * addPersistentLayer keeps the layer across style reloads.
     */
    private fun Style.addLayerIfExists(layer: Layer, position: LayerPosition?) {
        if (styleLayerExists("areaFillLayer")) {
            addPersistentLayer(layer, position)
        }
    }
}
