/*
 * Keeps a Mapbox style in step with a list of core view makers across repeated renderViewModels
 * calls. Each call adds all layers if no earlier call has, then turns every non-floor-plan maker
 * into GeoJSON features. The features are sent whole on the first call and as a diff keyed by
 * feature id afterwards. Extrusion and wall sources are rebuilt only when a hash string over the
 * makers changes, while floor plans, 3D models and symbol overlap are refreshed on every call
 * before the listener runs. Style images are recorded in imageIds under lock, so the methods here
 * add each image id at most once.
 */
package com.quadarix.mapbox.internal

import android.graphics.Bitmap
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.Point
import com.mapbox.maps.ImageContent
import com.mapbox.maps.ImageStretches
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.StyleImageRemoveUnusedCallback
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.addPersistentLayer
import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.layers.generated.FillExtrusionLayer
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.ModelLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.PropertyValue
import com.quadarix.core.MPCollisionHandling
import com.quadarix.core.MPDebugLog
import com.quadarix.core.MPFloorPlanViewMaker
import com.quadarix.core.MPGeometry
import com.quadarix.core.MPLabelType
import com.quadarix.core.MPMapRendererConfig
import com.quadarix.core.MPPoint
import com.quadarix.core.MPReadyListener
import com.quadarix.core.MPViewMaker
import com.quadarix.mapbox.attributes.FillExtrusionAttributes
import com.quadarix.mapbox.attributes.GeneralAttributes
import com.quadarix.mapbox.attributes.GeometryAttributes
import com.quadarix.mapbox.attributes.MarkerAttributes
import com.quadarix.mapbox.attributes.Model2DAttributes
import com.quadarix.mapbox.attributes.Model3DAttributes
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Draws the view makers of the SDK core on the Mapbox style of one MapProvider. Each maker becomes
 * GeoJSON features (marker, polygon, 2D and 3D model) on the MIGeoJsonSource, with the properties
 * that the layer expressions read; extrusions, walls and floor plans go to their own sources. The
 * layers are added once, on the first render.
 */
class MapRenderer internal constructor(
    internal val mapboxMap: MapboxMap,
    internal val mapProvider: MapProvider,
    private val mainDispatcher: CoroutineDispatcher,
) {
    /** Guards [imageIds]: the images this renderer added to the style. */
    internal val lock = Any()
    /**
     * Every style addImage in this class is preceded by HashSet.add under lock. When add returns
     * false, some earlier call already added that id, and the duplicate is skipped.
     */
    internal val imageIds = HashSet<String>()
    /** Ids of the 3D models registered on the style. */
    internal val styleModelIds = HashSet<String>()
    /** The features last set on the MIGeoJsonSource; null before the first render. */
    internal var mCurrentFeatureCollection: FeatureCollection? = null
    /**
     * This flag is false until the end of the first render. It is a Ref so that
     * applyOverlapCoroutine receives the flag object itself rather than a copied boolean.
     */
    private val mapReady = Ref.BooleanRef()
    /**
     * This flag is only read and written on the main dispatcher and is never set back to false, so
     * layer setup is requested once per renderer.
     */
    private var layersAdded = false
    /**
     * Holds the hash string from the previous render: the joined per-maker hashes plus the two
     * show flags. Null before the first render, so the first render always rebuilds extrusions and
     * walls.
     */
    private var extrusionHash: String? = null

    init {
        // Forwards every unused-image event from the map to removeUnusedImage. The returned handle
        // is stored in mapProvider.cancelables, not in this class.
        mapProvider.cancelables.add(mapboxMap.subscribeStyleImageRemoveUnused(StyleImageRemoveUnusedCallback { removeUnusedImage(this, it) }))
    }

    /**
     * Renders the makers, then tells the listener on the main dispatcher. Style work runs on the
     * main dispatcher; the features and images are made on the calling one.
     */
    internal suspend fun renderViewModels(views: List<MPViewMaker>, config: MPMapRendererConfig, listener: MPReadyListener?) {
        // This is a new scope with its own Job, not a child of the calling coroutine. It is passed
        // to the updaters below that take a scope.
        val scope = CoroutineScope(mainDispatcher)
        withContext(mainDispatcher) {
            // The flag is set before getStyle is called, so a later render does not request a
            // second layer setup even if the style answers afterwards.
            if (!layersAdded) {
                layersAdded = true
                mapProvider.getStyle { LayerSetupAction(this@MapRenderer).applyLayers(it) }
            }
        }
        // Floor-plan makers never become regular features. They are used only for the floorplan
        // source further down, and only when the config enables it.
        val plain = views.filter { it !is MPFloorPlanViewMaker }
        // Every maker's labels are handled before any feature is built. The returned list is
        // discarded, so this step runs only for its side effects.
        plain.parallelMap { loadLabels(it) }
        // The per-maker feature lists are flattened into the single list that becomes the main
        // GeoJSON source.
        val features = plain.parallelMap { loadViews(it) }.flatten()
        val collection = FeatureCollection.fromFeatures(features)
        // The previous collection is read here, off the main dispatcher, but the field is only
        // written inside the main-dispatcher block below.
        val previous = mCurrentFeatureCollection
        withContext(mainDispatcher) {
            mCurrentFeatureCollection = collection
            // On the first render the whole collection is serialised and set on the source. Later
            // renders send only a diff.
            if (previous == null) {
                with(SetGeoJsonSourceCoroutine(this@MapRenderer, collection.toJson())) { scope.invoke() }
            } else {
                // Only what changed is sent: the features gone or altered are removed, the new
                // and altered ones added.
                val before = previous.features().orEmpty().associateBy { it.id() }
                val after = features.associateBy { it.id() }
                // An old feature is removed when its id is gone or its JSON differs, so any
                // changed property counts. Null ids are dropped because they cannot be addressed.
                // Example: before holds a and b, after holds an altered a and a new c; removed is
                // [a, b].
                val removed = before.filter { (id, f) -> after[id]?.toJson() != f.toJson() }.keys.filterNotNull()
                // Continuing the example, added is the altered a and c, because neither matches an
                // old feature's JSON. An unchanged feature appears in neither list.
                val added = features.filter { f -> before[f.id()]?.toJson() != f.toJson() }
                // When every feature serialises exactly as before, nothing is sent to the source.
                if (removed.isNotEmpty() || added.isNotEmpty()) {
                    with(UpdateGeoJsonFeaturesCoroutine(this@MapRenderer, removed, added)) { scope.invoke() }
                }
            }
            // Extrusion and wall sources are rebuilt only when this string changes: one hash per
            // maker joined with "|", followed by the two show flags. Example: turning walls off
            // changes the tail from "|truetrue" to "|truefalse", which forces a rebuild; a null
            // flag appears as "null".
            val hash = plain.map { ExtrusionViewModelHashCoroutine(this@MapRenderer)(it) }.joinToString("|") +
                "|" + config.showExtrusionsEnabled + config.showWallsEnabled
            if (hash != extrusionHash) {
                extrusionHash = hash
                // Both sources are rebuilt together from the same makers. A source whose show flag
                // is not true receives an empty collection, which clears it.
                ExtrusionSourceUpdater(this@MapRenderer, extrusionCollection(plain, config).toJson()).updateStyle()
                WallSourceCoroutine(this@MapRenderer, wallCollection(plain, config).toJson())(scope)
            }
            // Floor plans are included only when the flag is exactly true; null counts as off. The
            // floorplan source is set on every render, so turning the flag off sends an empty
            // collection.
            val floorPlans = if (config.isFloorplanEnabled == true) views.filterIsInstance<MPFloorPlanViewMaker>() else emptyList()
            FloorplanSourceUpdater(this@MapRenderer, FeatureCollection.fromFeatures(floorPlans.mapNotNull { floorPlanFeature(it) }).toJson()).updateStyle()
            // Ids registered on the style but not used by this render's 3D makers are passed for
            // removal. Example: with {m1, m2} registered and makers using m2 and m3, the set {m1}
            // is passed alongside those makers.
            val models = plain.filter { it.has3DModel }
            StyleModelUpdater(this@MapRenderer, styleModelIds - models.map { it.model3DId }.toSet(), models)(scope)
            WallExtrusionOpacityUpdater(this@MapRenderer, config).updateStyle()
            // Overlap is applied before mapReady is set, so this call sees false on the first
            // render and true on every later one.
            applyOverlapCoroutine(this@MapRenderer, config, mapReady)
            mapReady.element = true
            // Only this render's makers are searched, so a selected location that is not among
            // them gets no info window.
            showSelectedInfoWindow(plain)
            // The listener runs on the main dispatcher after every style update of this render.
            listener?.onResult()
        }
    }

    /** The features of one maker: its marker point, its polygon and its 2D and 3D models. */
    internal suspend fun buildViews(maker: MPViewMaker): List<Feature> {
        // The capacity matches the most one maker can yield: a marker, a polygon, a 2D model and a
        // 3D model.
        val features = ArrayList<Feature>(4)
        MapViewMakerCoroutine(this)(maker)?.let { features.add(it) }
        val geometry = toGeometry(maker.geometry)
        // A point geometry never becomes a polygon feature. An area is written when it is visible
        // or needed to clip models, so a hidden area can still exist as a feature with isPolygon
        // false.
        if (geometry != null && geometry !is Point && (maker.isPolygonVisible || maker.isClipMapModels)) {
            features.add(polygonFeature(maker, geometry))
        }
        // Each model feature is still skipped when the maker has no anchor.
        if (maker.has2DModel) model2DFeature(maker)?.let { features.add(it) }
        if (maker.has3DModel) model3DFeature(maker)?.let { features.add(it) }
        return features
    }

    /** Adds the maker's graphic label image, when it shows one. */
    internal suspend fun buildLabels(maker: MPViewMaker) {
        // Both conditions are needed: a graphic label type without an image id has no image to
        // render.
        if (maker.labelType == MPLabelType.GRAPHIC && maker.graphicImageId != null) renderLabel(maker)
    }

    /** The marker point of the maker, with its icon added to the style; null without an anchor. */
    internal suspend fun makeView(maker: MPViewMaker): Feature? {
        // Without an anchor there is no point to place the marker at.
        val anchor = maker.anchor ?: return null
        // A maker with neither a marker nor a non-empty label yields no point feature. A maker
        // with only a label still gets one, carrying hasMarker false.
        if (!maker.hasMarker && maker.label.isNullOrEmpty()) return null
        renderIcon(maker)
        val p = JsonObject()
        p.addProperty(GeneralAttributes.ISFEATURE.attribute, true)
        addCommon(p, maker)
        p.addProperty(MarkerAttributes.CLICKABLE, maker.isMarkerClickable)
        p.addProperty(MarkerAttributes.SELECTED, maker.isSelected)
        p.addProperty(MarkerAttributes.HAS_MARKER, maker.hasMarker)
        p.addProperty(MarkerAttributes.HAS_COLLISION, maker.hasCollision)
        p.addProperty(MarkerAttributes.ICON_ID, maker.iconId)
        p.addProperty(MarkerAttributes.OPACITY, maker.iconOpacity)
        p.addProperty(MarkerAttributes.ICON_PLACEMENT, maker.iconPlacement)
        // A null label is written as an empty string, so the property is always present as a
        // string.
        p.addProperty(MarkerAttributes.LABEL, maker.label ?: "")
        p.addProperty(MarkerAttributes.LABEL_TYPE, maker.labelType.typeValue)
        p.addProperty(MarkerAttributes.LABEL_ANCHOR, maker.getLabelAnchor())
        // The offset is written element by element as a JSON array, so the style reads it as an
        // array value.
        p.add(MarkerAttributes.LABEL_OFFSET, JsonArray().apply { maker.getLabelOffset().forEach { add(it) } })
        p.addProperty(MarkerAttributes.LABEL_COLOR, maker.labelTextColor)
        p.addProperty(MarkerAttributes.LABEL_SIZE, maker.labelTextSize)
        p.addProperty(MarkerAttributes.LABEL_OPACITY, maker.labelOpacity)
        p.addProperty(MarkerAttributes.LABEL_HALO_COLOR, maker.labelHaloColor)
        p.addProperty(MarkerAttributes.LABEL_HALO_WIDTH, maker.labelHaloWidth)
        p.addProperty(MarkerAttributes.LABEL_HALO_BLUR, maker.labelHaloBlur)
        p.addProperty(MarkerAttributes.LABEL_MAX_WIDTH, maker.labelMaxWidth)
        p.addProperty(MarkerAttributes.LABEL_BEARING, maker.labelBearing)
        p.addProperty(MarkerAttributes.LABEL_GRAPHIC_ID, maker.graphicImageId)
        // The marker point uses the bare maker id, which is the key the diff in renderViewModels
        // compares. Every other feature kind appends a suffix, so their ids do not clash with it.
        return Feature.fromGeometry(Point.fromLngLat(anchor.lng, anchor.lat), p, maker.id)
    }

    /** Adds the maker's icon to the style once, under its icon id. */
    internal suspend fun handleIconViewMaker(maker: MPViewMaker) {
        if (!maker.hasMarker) return
        val id = maker.iconId
        // This check is a quick exit off the main dispatcher. Another maker with the same icon id
        // can pass it at the same moment, which is why the add below checks again.
        val added = synchronized(lock) { imageIds.contains(id) }
        if (added) return
        // A missing bitmap records nothing, so a later render that has the image can still add it.
        val bitmap = maker.image ?: return
        withContext(mainDispatcher) {
            // HashSet.add returns true only for the first caller, so of two makers sharing an icon
            // id exactly one adds the image.
            if (synchronized(lock) { imageIds.add(id) }) AddStyleImageCoroutine(this@MapRenderer, id, bitmap)()
        }
    }

    /** Adds the maker's graphic label image once, with its stretch zones and content box. */
    internal suspend fun handleLabelViewMaker(maker: MPViewMaker) {
        val id = maker.graphicImageId ?: return
        // This is only a pre-check; the id is not recorded here. addGraphicImage records it and
        // checks again under the lock before adding.
        if (synchronized(lock) { imageIds.contains(id) }) return
        val bitmap = maker.graphicImage ?: return
        withContext(mainDispatcher) { GraphicLabelImageCreator(this@MapRenderer, id, bitmap, maker)(this) }
    }

    /** A hash of what the extrusion and wall sources take from the maker. */
    internal suspend fun calculateExtrusionViewModelHash(maker: MPViewMaker): String =
        listOf(maker.id, maker.extrusionHeight, maker.extrusionColor, maker.isExtrusionClickable,
            maker.wallHeight, maker.wallColor, maker.isWallClickable, maker.extrusionGeometry?.toGeoJSONFeature()?.hashCode(),
            maker.wallGeometry?.toGeoJSONFeature()?.hashCode()).joinToString(",")

    /** Each pair of the array is one stretchable zone, from its first to its second pixel. */
    internal fun arrayToImageStretch(array: Array<IntArray>): List<ImageStretches> =
        array.map { ImageStretches(it[0].toFloat(), it[1].toFloat()) }

    /** The content box given as left, top, right, bottom. */
    internal fun arrayToImageContent(array: IntArray): ImageContent =
        ImageContent(array[0].toFloat(), array[1].toFloat(), array[2].toFloat(), array[3].toFloat())

    /**
     * Adds one graphic label image with its stretch zones and content box.
     */
    internal fun addGraphicImage(id: String, bitmap: Bitmap, stretchX: List<ImageStretches>, stretchY: List<ImageStretches>, content: ImageContent) {
        // Without a loaded style nothing is added and the id stays unrecorded, so a later call can
        // retry.
        val style = mapboxMap.style ?: return
        synchronized(lock) {
            // The check and the record are one HashSet.add under the lock, so two callers cannot
            // both add the same id.
            if (imageIds.add(id)) style.addImage(id, bitmap, stretchX, stretchY, content)
        }
    }

    /** Sets how the symbols of the layer give way when they collide. */
    internal fun applyOverlap(layer: SymbolLayer, collisionHandling: MPCollisionHandling) {
        // Debug render-all mode forces overlap on, whatever the handling says. Example:
        // REMOVE_ICON_FIRST gives overlap false, icon-optional true and text-optional false.
        val overlap = collisionHandling == MPCollisionHandling.ALLOW_OVERLAP || MPDebugLog.isRenderAll()
        layer.setProperty(PropertyValue("icon-allow-overlap", overlap))
        layer.setProperty(PropertyValue("text-allow-overlap", overlap))
        // The optional part is dropped first and the other one still shows.
        layer.setProperty(PropertyValue("icon-optional", collisionHandling == MPCollisionHandling.REMOVE_ICON_FIRST))
        layer.setProperty(PropertyValue("text-optional", collisionHandling == MPCollisionHandling.REMOVE_LABEL_FIRST))
    }

    /** Applies the hidden feature types to the layers again. */
    internal fun refreshLayers() {
        // The current value is passed back unchanged, so only the side effects of
        // setHiddenFeatures matter here.
        mapProvider.setHiddenFeatures(mapProvider.getHiddenFeatures())
    }

    /** Adds the layer unless the style holds one with its id. */
    internal fun safeAddLayer(style: Style, layer: Layer, above: String? = null) {
        // A duplicate id is logged and skipped rather than added, so the add methods can run again
        // on a style that already has some of the layers.
        if (style.styleLayerExists(layer.layerId)) {
            MPDebugLog.LogW(TAG, "Layer ${layer.layerId} is already in the style")
            return
        }
        // When above is null or names a layer missing from the style, the position is null and the
        // layer is added without one; a missing reference is not an error.
        val position = above?.takeIf { style.styleLayerExists(it) }?.let { LayerPosition(it, null, null) }
        // Mapbox keeps persistent layers when the style is reloaded.
        style.addPersistentLayer(layer, position)
    }

    // Each of these adds the layer its name says, above the layer that LayerSetupAction names in
    // the call: the one added by the call before it.
    internal fun addClipLayer(style: Style, above: String?) = safeAddLayer(style, FillLayer("clipLayer", Sources.GEOJSON).apply {
        filter(PolygonFilters)
        setProperty(PropertyValue("fill-color", "#FFFFFF"))
    }, above)

    /**
     * Colour, opacity and sort key are read from each feature through get expressions.
     */
    internal fun addAreaFillLayer(style: Style, above: String) = safeAddLayer(style, FillLayer("areaFillLayer", Sources.GEOJSON).apply {
        filter(PolygonLayerRules)
        setProperty(PropertyValue("fill-color", getter(FillColorBlock)))
        setProperty(PropertyValue("fill-opacity", getter(FillOpacityBlock)))
        setProperty(PropertyValue("fill-sort-key", getter(SortKeyStyle)))
    }, above)

    internal fun addAreaLineLayer(style: Style, above: String) = safeAddLayer(style, LineLayer("areaLineLayer", Sources.GEOJSON).apply {
        filter(FilterAllBlock)
        setProperty(PropertyValue("line-color", getter(StrokeColorProperty)))
        setProperty(PropertyValue("line-opacity", getter(StrokeOpacityExpression)))
        setProperty(PropertyValue("line-width", getter(StrokeWidthExpression)))
    }, above)

    /**
     * Floor-plan features carry only a fill colour and a stroke colour besides the common
     * properties, which is all these two layers read.
     */
    internal fun addFloorplanFill(style: Style, above: String) =
        safeAddLayer(style, FillLayer("floorplanFillLayer", Sources.FLOORPLAN).apply { setProperty(PropertyValue("fill-color", getter(FillColorBlock))) }, above)

    internal fun addFloorplanLine(style: Style, above: String) =
        safeAddLayer(style, LineLayer("floorplanLineLayer", Sources.FLOORPLAN).apply { setProperty(PropertyValue("line-color", getter(StrokeColorAttribute))) }, above)

    internal fun addModel2D(style: Style, above: String) = safeAddLayer(style, SymbolLayer("model2DLayer", Sources.GEOJSON).apply {
        filter(Feature2DRules)
        setProperty(PropertyValue("icon-image", Expression.ImageBuilder().apply(Model2DImageRule).build()))
        setProperty(PropertyValue("icon-size", Expression.InterpolatorBuilder("interpolate").apply(ZoomInterpolation).build()))
        setProperty(PropertyValue("icon-rotate", getter(Model2DBearingGetter)))
        // Map rotation alignment turns the icon with the map, so its bearing stays fixed to the
        // ground.
        setProperty(PropertyValue("icon-rotation-alignment", "map"))
    }, above)

    internal fun addFlatLabel(style: Style, above: String) = safeAddLayer(style, SymbolLayer("flatLabelLayer", Sources.GEOJSON).apply {
        filter { eq(FlatLabelTypeMatch) }
        setProperty(PropertyValue("text-field", getter(FormattedLabelGetter)))
        setProperty(PropertyValue("text-rotate", getter(LabelBearingGetter)))
        // Map alignment keeps the label in the map plane, rotated by its bearing as the map turns.
        setProperty(PropertyValue("text-rotation-alignment", "map"))
    }, above)

    /**
     * The route layers set no properties here, so they draw with Mapbox's default line paint.
     */
    internal fun addStaticRoute(style: Style, above: String) = safeAddLayer(style, LineLayer("staticRouteLayer", Sources.STATIC_ROUTE), above)

    internal fun addAnimatedRoute(style: Style, above: String) = safeAddLayer(style, LineLayer("animatedRouteLayer", Sources.ANIMATED_ROUTE), above)

    /**
     * Model id, rotation and scale are read from each 3D feature. model3DFeature writes rotation
     * and scale as JSON arrays.
     */
    internal fun addModel3D(style: Style, above: String) = safeAddLayer(style, ModelLayer("model3DLayer", Sources.GEOJSON).apply {
        filter { eq(Is3DFeatureFilter) }
        setProperty(PropertyValue("model-id", getter(Model3DIdGetter)))
        setProperty(PropertyValue("model-rotation", getter(Model3DRotationGetter)))
        setProperty(PropertyValue("model-scale", getter(Model3DScaleGetter)))
    }, above)

    /**
     * Walls and extrusions share one layer shape and differ only in their source.
     */
    internal fun addWall(style: Style, above: String) = safeAddLayer(style, extrusionLayer("wallLayer", Sources.WALL), above)

    internal fun addExtrusion(style: Style, above: String) = safeAddLayer(style, extrusionLayer("extrusionLayer", Sources.EXTRUSION), above)

    internal fun addElevatedModel2D(style: Style, above: String) = safeAddLayer(style, SymbolLayer("elevatedModel2DLayer", Sources.GEOJSON).apply {
        // Layer.filter wraps the block in all, so a feature must pass both the 2D-feature test and
        // the elevated flag.
        filter { eq(Is2DFeatureFilter); eq { get(Elevated2DModelAttribute); literal(true) } }
        setProperty(PropertyValue("icon-image", Expression.ImageBuilder().apply(ImageFilter).build()))
        setProperty(PropertyValue("icon-size", Expression.InterpolatorBuilder("interpolate").apply(ModelScaleExpression).build()))
        // Map pitch alignment lays the icon flat on the ground when the map is tilted.
        setProperty(PropertyValue("icon-pitch-alignment", "map"))
    }, above)

    /**
     * The POI layer and its no-collision twin are both built by markerLayer and differ only in
     * their filter.
     */
    internal fun addPoi(style: Style, above: String) = safeAddLayer(style, markerLayer("poiLayer", AllFilterBuilder), above)

    internal fun addGraphicLabel(style: Style, above: String) = safeAddLayer(style, graphicLabelLayer("graphicLabelLayer", AllOfStyleConditions), above)

    internal fun addPoiNoCollision(style: Style, above: String) = safeAddLayer(style, markerLayer("poiNoCollisionLayer", FilterAllAnyBlock), above)

    /**
     * All three conditions must hold, since the block is wrapped in all.
     */
    internal fun addGraphicLabelNoCollision(style: Style, above: String) = safeAddLayer(style, graphicLabelLayer("graphicLabelNoCollisionLayer") {
        eq(LabelTypeGraphicMatch)
        eq(NoCollisionExpression)
        eq(IsFeatureTrueMatch)
    }, above)

    internal fun addRouteMarker(style: Style, above: String) = safeAddLayer(style, SymbolLayer("routeMarkerLayer", Sources.ROUTEMARKER).apply {
        // The icon name is the feature's "id" property. Overlap is allowed, so the marker is drawn
        // even when it collides with other symbols.
        setProperty(PropertyValue("icon-image", getter { literal("id") }))
        setProperty(PropertyValue("icon-allow-overlap", true))
    }, above)

    // The circle's radius is the fill feature's circleSize (PositionPresenter), doubling with each zoom level.
    internal fun addPositioningCircle(style: Style, above: String) = safeAddLayer(style, CircleLayer("PositioningCircleLayer", Sources.POSITIONING_CIRCLE_FILL).apply {
        setProperty(PropertyValue("circle-radius", Expression.InterpolatorBuilder("interpolate").apply {
            exponential(ExponentialBaseTwo); zoom()
            stop(CircleSizeStopOne); stop(CircleSizeStop22); stop(CircleSizeStop23); stop(CircleSizeStop24); stop(CircleSizeStop25)
        }.build()))
    }, above)

    internal fun addPositioningPoi(style: Style, above: String) =
        safeAddLayer(style, SymbolLayer("PositioningPoiLayer", Sources.POSITIONING_CIRCLE_CENTER).apply { setProperty(PropertyValue("icon-image", Sources.POSITIONING_ICON)) }, above)

    /**
     * Builds the shared POI symbol layer; callers pass only an id and a filter. Most values are
     * read from each feature through get expressions.
     */
    private fun markerLayer(id: String, filter: Expression.ExpressionBuilder.() -> Unit) = SymbolLayer(id, Sources.GEOJSON).apply {
        filter(filter)
        setProperty(PropertyValue("icon-image", Expression.ImageBuilder().apply(IconImageSpec).build()))
        setProperty(PropertyValue("icon-opacity", getter(IconOpacityGetter)))
        setProperty(PropertyValue("icon-anchor", getter(IconPlacementGetter)))
        setProperty(PropertyValue("symbol-sort-key", getter(SortKeyStyle)))
        // A marker shows its text when its label floats (flat and graphic labels have layers of their own).
        setProperty(PropertyValue("text-field", Expression.ExpressionBuilder("match").apply(FloatingLabelTypeFilter).build()))
        setProperty(PropertyValue("text-size", Expression.InterpolatorBuilder("interpolate").apply(LabelSizeInterpolator).build()))
        setProperty(PropertyValue("text-color", getter(LabelColorGetter)))
        setProperty(PropertyValue("text-opacity", getter(LabelOpacityGetter)))
        setProperty(PropertyValue("text-anchor", getter(LabelAnchorGetter)))
        setProperty(PropertyValue("text-offset", getter(LabelOffSetAttribute)))
        setProperty(PropertyValue("text-halo-color", getter(LabelHaloColorKey)))
        setProperty(PropertyValue("text-halo-width", getter(LabelHaloWidthStyle)))
        setProperty(PropertyValue("text-halo-blur", getter(LabelHaloBlurGetter)))
        // A max width of 0 is none.
        setProperty(PropertyValue("text-max-width", Expression.ExpressionBuilder("match").apply(LabelMaxWidthMatchExpression).build()))
    }

    private fun graphicLabelLayer(id: String, filter: Expression.ExpressionBuilder.() -> Unit) = SymbolLayer(id, Sources.GEOJSON).apply {
        filter(filter)
        setProperty(PropertyValue("icon-image", Expression.ImageBuilder().apply(LabelGraphicFilter).build()))
        // "both" stretches the label image in width and height to fit the text. The stretch zones
        // and content box given when the image was added decide which pixels stretch.
        setProperty(PropertyValue("icon-text-fit", "both"))
        setProperty(PropertyValue("text-field", getter(FormattedLabelTextGetter)))
        setProperty(PropertyValue("text-color", getter(LabelColorGetter2)))
        setProperty(PropertyValue("symbol-sort-key", getter(SortKeyStyle)))
    }

    /**
     * Colour and height are read from each feature, as written by solid.
     */
    private fun extrusionLayer(id: String, source: String) = FillExtrusionLayer(id, source).apply {
        setProperty(PropertyValue("fill-extrusion-color", getter(ColorGetter)))
        setProperty(PropertyValue("fill-extrusion-height", getter(HeightStyle)))
    }

    /**
     * The block's expressions are wrapped in all, so a filter with several of them matches only
     * features that meet every one.
     */
    private fun Layer.filter(block: Expression.ExpressionBuilder.() -> Unit) =
        setProperty(PropertyValue("filter", Expression.ExpressionBuilder("all").apply(block).build()))

    /**
     * Builds a get expression whose argument, the property name or an expression yielding it,
     * comes from the block.
     */
    private fun getter(block: Expression.ExpressionBuilder.() -> Unit) = Expression.ExpressionBuilder("get").apply(block).build()

    /**
     * Written on every feature kind, so all features of one maker share its location id,
     * selectable flag and sort key whatever their id suffix.
     */
    private fun addCommon(p: JsonObject, maker: MPViewMaker) {
        p.addProperty(GeneralAttributes.LOCATIONID.attribute, maker.id)
        p.addProperty(GeneralAttributes.SELECTABLE.attribute, maker.isSelectable)
        p.addProperty(MarkerAttributes.SORT_KEY, maker.sortKey)
    }

    private fun polygonFeature(maker: MPViewMaker, geometry: Geometry): Feature {
        val p = JsonObject()
        addCommon(p, maker)
        p.addProperty(GeneralAttributes.ISPOLYGON.attribute, maker.isPolygonVisible)
        // Both flags are written as booleans, so a polygon kept only for clipping carries
        // isPolygon false and isClipLayer true.
        p.addProperty(GeneralAttributes.ISCLIPLAYER.attribute, maker.isClipMapModels)
        p.addProperty(GeometryAttributes.FILL_COLOR, maker.polygonFillColor)
        p.addProperty(GeometryAttributes.FILL_OPACITY, maker.polygonFillOpacity)
        p.addProperty(GeometryAttributes.STROKE_COLOR, maker.polygonStrokeColor)
        p.addProperty(GeometryAttributes.STROKE_OPACITY, maker.polygonStrokeOpacity)
        p.addProperty(GeometryAttributes.STROKE_WIDTH, maker.polygonStrokeWidth)
        // A 2D model is clicked through the area under it.
        if (maker.has2DModel) p.addProperty(Model2DAttributes.IS2DMODEL, true)
        p.addProperty(Model2DAttributes.CLICKABLE, maker.isModel2DClickable)
        // The suffix keeps the id apart from the marker point, which uses the bare maker id.
        return Feature.fromGeometry(geometry, p, maker.id + "-polygon")
    }

    private suspend fun model2DFeature(maker: MPViewMaker): Feature? {
        val anchor = maker.anchor ?: return null
        val id = maker.model2DImageId
        // This is the same double check as for icons: a quick contains, then an add under the lock
        // on the main dispatcher that only the first caller wins.
        if (!synchronized(lock) { imageIds.contains(id) }) {
            maker.model2DImage?.let { bitmap ->
                withContext(mainDispatcher) { if (synchronized(lock) { imageIds.add(id) }) addStyleImage(this@MapRenderer, id, bitmap) }
            }
        }
        val p = JsonObject()
        addCommon(p, maker)
        // The visibility flag decides this property, so a hidden 2D model still yields a feature,
        // with the flag false.
        p.addProperty(GeneralAttributes.IS2DFEATURE.attribute, maker.isModel2DVisible)
        p.addProperty(Model2DAttributes.IS2DMODEL, true)
        p.addProperty(Model2DAttributes.IMAGE_ID, id)
        // A missing scale defaults to 1.0, that is, unscaled.
        p.addProperty(Model2DAttributes.SCALE, maker.model2DScale ?: 1.0)
        p.addProperty(Model2DAttributes.CLICKABLE, maker.isModel2DClickable)
        p.addProperty(Model2DAttributes.ISELEVATED, maker.isElevated2DModel)
        // runCatching turns any exception thrown while reading the bearing into 0.0 instead of
        // failing the render.
        p.addProperty(Model2DAttributes.BEARING, runCatching { maker.model2DBearing }.getOrDefault(0.0))
        return Feature.fromGeometry(Point.fromLngLat(anchor.lng, anchor.lat), p, maker.id + "-model2D")
    }

    private fun model3DFeature(maker: MPViewMaker): Feature? {
        val anchor = maker.anchor ?: return null
        val p = JsonObject()
        addCommon(p, maker)
        // This flag is always true here, whereas the 2D feature writes its visibility flag.
        p.addProperty(GeneralAttributes.IS3DFEATURE.attribute, true)
        p.addProperty(Model3DAttributes.MODEL_ID, maker.model3DId)
        p.add(Model3DAttributes.ROTATION, JsonArray().apply { maker.model3DRotation.forEach { add(it) } })
        p.add(Model3DAttributes.SCALE, JsonArray().apply { maker.model3DScale.forEach { add(it) } })
        p.addProperty(Model3DAttributes.CLICKABLE, maker.isModel3DClickable)
        return Feature.fromGeometry(Point.fromLngLat(anchor.lng, anchor.lat), p, maker.id + "-model3D")
    }

    /**
     * When extrusions are off, whether false or null, the collection is empty. Makers without a
     * height are skipped.
     */
    private fun extrusionCollection(makers: List<MPViewMaker>, config: MPMapRendererConfig) = FeatureCollection.fromFeatures(
        if (config.showExtrusionsEnabled != true) emptyList() else makers.mapNotNull { m ->
            val height = m.extrusionHeight ?: return@mapNotNull null
            // A maker without an extrusion geometry makes solid return null, and mapNotNull drops
            // it.
            solid(m, toGeometry(m.extrusionGeometry), "extrusion", m.extrusionColor, height, m.isExtrusionClickable)
        })

    /**
     * The same rules as for extrusions apply, keyed on wall height, wall geometry and
     * showWallsEnabled.
     */
    private fun wallCollection(makers: List<MPViewMaker>, config: MPMapRendererConfig) = FeatureCollection.fromFeatures(
        if (config.showWallsEnabled != true) emptyList() else makers.mapNotNull { m ->
            val height = m.wallHeight ?: return@mapNotNull null
            solid(m, toGeometry(m.wallGeometry), "wall", m.wallColor, height, m.isWallClickable)
        })

    /**
     * The type string is also the id suffix, so one maker can have both an "-extrusion" and a
     * "-wall" feature without clashing ids.
     */
    private fun solid(maker: MPViewMaker, geometry: Geometry?, type: String, color: String?, height: Double, clickable: Boolean): Feature? {
        geometry ?: return null
        val p = JsonObject()
        addCommon(p, maker)
        p.addProperty(FillExtrusionAttributes.TYPE, type)
        p.addProperty(FillExtrusionAttributes.COLOR, color)
        p.addProperty(FillExtrusionAttributes.HEIGHT, height)
        p.addProperty(FillExtrusionAttributes.CLICKABLE, clickable)
        return Feature.fromGeometry(geometry, p, maker.id + "-" + type)
    }

    private fun floorPlanFeature(maker: MPFloorPlanViewMaker): Feature? {
        val geometry = toGeometry(maker.geometry) ?: return null
        val p = JsonObject()
        addCommon(p, maker)
        // A wall colour, when set, takes precedence over the polygon fill colour.
        p.addProperty(GeometryAttributes.FILL_COLOR, maker.wallColor ?: maker.polygonFillColor)
        p.addProperty(GeometryAttributes.STROKE_COLOR, maker.polygonStrokeColor)
        return Feature.fromGeometry(geometry, p, maker.id + "-floorplan")
    }

    /** Shows the info window of the selected location once it is rendered. */
    private fun showSelectedInfoWindow(makers: List<MPViewMaker>) {
        // The selection is an id paired with a flag. The window opens only when the flag is true
        // and the id matches a maker of this render that has an anchor.
        val selected = mapProvider.selectedLocation ?: return
        if (!selected.second) return
        val maker = makers.firstOrNull { it.id == selected.first } ?: return
        val anchor = maker.anchor ?: return
        mapProvider.showInfoWindow(maker.id, maker.iconId, Point.fromLngLat(anchor.lng, anchor.lat), maker.iconPlacement)
    }

    companion object {
        /** The GeoJSON geometry of an SDK geometry; a feature's geometry when it is written as one. */
        internal fun toGeometry(geometry: MPGeometry?): Geometry? {
            geometry ?: return null
            if (geometry is MPPoint) return Point.fromLngLat(geometry.lng, geometry.lat)
            // Non-point geometries go through their GeoJSON text, which may be a bare geometry or
            // a whole Feature. Either way the geometry part is taken.
            val json = JsonParser.parseString(geometry.toGeoJSONFeature()).asJsonObject
            val body = if (json.get("type")?.asString == "Feature") json.getAsJsonObject("geometry") else json
            // The body is wrapped in a minimal Feature, so the GeoJSON library parses it as
            // whatever geometry type it holds. Example: a Polygon body yields a Polygon geometry.
            return Feature.fromJson("{\"type\":\"Feature\",\"properties\":{},\"geometry\":$body}").geometry()
        }
    }
}
