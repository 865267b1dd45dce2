// Stand-in for the style of the Mapbox Maps SDK (com.mapbox.maps:android is not served on Maven
// Central). Not the real library and not a renderer: it keeps the sources, layers, images,
// models and import settings that the code sets, so that they can be read back; it draws nothing.
package com.mapbox.maps

import android.graphics.Bitmap
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.bindgen.Value
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source

/** A loaded style: what the map shows, by id. */
class Style(val styleURI: String) {
    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }

    /** Sources by id, in the order they were added. */
    val sources = LinkedHashMap<String, Source>()
    /** Layers from bottom to top. */
    val layers = mutableListOf<Layer>()
    val images = LinkedHashMap<String, Bitmap>()
    val models = LinkedHashMap<String, String>()
    /** Import settings, by "importId/config". */
    val importConfig = LinkedHashMap<String, Value>()

    val styleSources get() = sources.keys.map { StyleObjectInfo(it, sources.getValue(it).type) }
    val styleLayers get() = layers.map { StyleObjectInfo(it.layerId, it.type) }

    fun styleSourceExists(sourceId: String) = sources.containsKey(sourceId)

    fun removeStyleSource(sourceId: String): Expected<String, None> {
        if (layers.any { it.sourceId == sourceId }) return Expected.error("Source $sourceId is in use by a layer")
        return if (sources.remove(sourceId) != null) Expected.value(None.getInstance())
        else Expected.error("Source $sourceId is not in style")
    }

    fun styleLayerExists(layerId: String) = layers.any { it.layerId == layerId }

    fun removeStyleLayer(layerId: String): Expected<String, None> =
        if (layers.removeAll { it.layerId == layerId }) Expected.value(None.getInstance())
        else Expected.error("Layer $layerId is not in style")

    /**
     * Any property name is stored here, whatever the layer's type; the SDK returns an error for a
     * property that the layer does not support.
     */
    fun setStyleLayerProperty(layerId: String, property: String, value: Value): Expected<String, None> {
        val layer = layers.firstOrNull { it.layerId == layerId } ?: return Expected.error("Layer $layerId is not in style")
        layer.properties[property] = value.contents
        return Expected.value(None.getInstance())
    }

    fun setStyleImportConfigProperty(importId: String, config: String, value: Value): Expected<String, None> {
        importConfig["$importId/$config"] = value
        return Expected.value(None.getInstance())
    }

    fun addImage(imageId: String, bitmap: Bitmap): Expected<String, None> {
        images[imageId] = bitmap
        return Expected.value(None.getInstance())
    }

    /** The stretch zones and content box of the images added with them, by image id. */
    val imageStretches = LinkedHashMap<String, Triple<List<ImageStretches>, List<ImageStretches>, ImageContent?>>()

    fun addImage(
        imageId: String, bitmap: Bitmap, stretchX: List<ImageStretches>, stretchY: List<ImageStretches>, content: ImageContent?,
    ): Expected<String, None> {
        imageStretches[imageId] = Triple(stretchX, stretchY, content)
        return addImage(imageId, bitmap)
    }

    fun hasStyleImage(imageId: String) = images.containsKey(imageId)

    fun getStyleImage(imageId: String): Bitmap? = images[imageId]

    fun removeStyleImage(imageId: String): Expected<String, None> {
        imageStretches.remove(imageId)
        return if (images.remove(imageId) != null) Expected.value(None.getInstance())
        else Expected.error("Image $imageId is not in style")
    }

    fun addStyleModel(modelId: String, modelUri: String): Expected<String, None> {
        models[modelId] = modelUri
        return Expected.value(None.getInstance())
    }

    fun removeStyleModel(modelId: String): Expected<String, None> =
        if (models.remove(modelId) != null) Expected.value(None.getInstance())
        else Expected.error("Model $modelId is not in style")
}

/** Id and type of a style source or layer. */
class StyleObjectInfo(val id: String, val type: String)

/** Where a layer goes: above or below another layer, or at an index. */
class LayerPosition(val above: String?, val below: String?, val at: Int?)

/** A stretchable zone of an image, in image pixels from first to last. */
class ImageStretches(val first: Float, val second: Float)

/** The content box of a stretchable image, in image pixels. */
class ImageContent(val left: Float, val top: Float, val right: Float, val bottom: Float)

/** Told when the style no longer uses an image. */
class StyleImageRemoveUnused(val imageId: String)

fun interface StyleImageRemoveUnusedCallback {
    fun run(event: StyleImageRemoveUnused)
}
