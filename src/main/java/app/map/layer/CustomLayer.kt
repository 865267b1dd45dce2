package app.map.layer

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.bindgen.Value
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapboxStyleManager
import app.util.ColorUtils

/**
 * A custom map layer.
 *
 * @param layerId the ID of this layer
 * @param source the host handed to Mapbox when this layer is added
 */
internal class CustomLayer internal constructor(
    private val layerId: String,
    private val source: ColorUtils
) : StyleLayer() {
    /**
     * Adds the layer to the map and sets its properties.
     *
     * @param delegate the [MapboxStyleManager] to which to add the layer
     * @param properties the properties to apply to this layer
     * @param layerPosition the position in the stack at which to add the new layer
     */
    override fun addStyleLayer(
        delegate: MapboxStyleManager,
        properties: Value,
        layerPosition: LayerPosition?
    ): Expected<String, None> = delegate.addStyleCustomLayer(layerId, source, layerPosition).also { delegate.setStyleLayerProperties(layerId, properties) }

    /**
     * Adds the persistent layer to the map and sets its properties.
     *
     * @param delegate the [MapboxStyleManager] to which to add the layer
     * @param layerPosition the position in the stack at which to add the new layer
     */
    override fun addPersistentStyleLayer(
        delegate: MapboxStyleManager,
        layerPosition: LayerPosition?
    ): Expected<String, None> = delegate.addPersistentStyleCustomLayer(layerId, source, layerPosition).also { delegate.setStyleLayerProperties(layerId, getLayerProperties()) }

    /**
     * Returns the ID of this layer.
     */
    override fun getLayerId(): String {
        // The same ID is used to add the layer and then to set its properties, so both calls must
        // see one value.
        return layerId
    }

    /**
     * Returns the type of this layer.
     */
    override fun getLayerType(): String {
        // Must stay "custom" to match the layer added through addStyleCustomLayer.
        return "custom"
    }
}
