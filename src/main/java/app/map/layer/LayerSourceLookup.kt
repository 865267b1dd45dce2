/*
 * Reads a layer's "source" style property on each call and casts the unwrapped value to String.
 */
package app.map.layer

import com.mapbox.maps.MapboxStyleManager
import style.StylePropertyValues

internal class LayerSourceLookup(private val manager: MapboxStyleManager, private val layerId: String) : () -> String {
    override fun invoke(): String = StylePropertyValues.unwrap(manager.getStyleLayerProperty(layerId, "source")) as String
}
