/*
 * Applies a new list of view makers to the existing label views in one pass. Views for makers that
 * are no longer present are hidden. Each remaining view compares its old maker with the new one
 * and queues actions by Kind in its utm map. Unless overlap is allowed, screen-space bounds are
 * indexed in an R-tree to resolve label collisions. Work is split across the manager's main and
 * background contexts, and run blocks on the manager's lock until the updating and resolving flags
 * are set, then later until the rendering and finishing flags are set. Queued actions run only
 * after the first wait, on the main context, and are then cleared.
 */
package app.labels

import com.quadarix.core.MPCollisionHandling
import com.quadarix.core.MPDebugLog
import com.quadarix.core.MPMapRendererConfig
import com.quadarix.core.MPViewMaker
import app.maps.GoogleProjection
import com.github.davidmoten.rtree2.Entries
import com.github.davidmoten.rtree2.Entry
import com.github.davidmoten.rtree2.RTree
import com.github.davidmoten.rtree2.geometry.Rectangle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.concurrent.withLock
import map.geo.MapAdapter.Companion.toGoogleLatLng

/**
 * One instance handles one pass for the makers it is given; manager supplies the shared maps,
 * lock, conditions, flags and coroutine contexts that every step uses.
 */
internal class UpdateLabelsStep(
    private val manager: LabelCollisionResolver,
    private val config: MPMapRendererConfig,
    private val makers: List<MPViewMaker>
) {

    /**
     * Steps go in this order: hide removed makers, prime states, start icon updates and layout,
     * wait, run the queued actions, then wait again. It returns early without running actions if
     * the manager is reset at any of the three checks or if a wait is interrupted.
     */
    suspend fun run() {
        val dispatcher = manager.mainContext
        val lock = manager.lock

        if (manager.isReset()) {
            return
        }
        // The cast assumes the config's projection is a GoogleProjection; collisionResolve later
        // uses the stored projection to turn anchors into screen points.
        manager.mCurrentProjection = (config.projection as GoogleProjection).googleProjection
        // Set difference by equality gives the makers the manager knows that are absent from the
        // new list, e.g. current {A,B,C} and new {B,C,D} gives {A}.
        val removed = manager.currentMakers - makers.toSet()
        // Hiding runs on the main context and sets finishing when done, which the second wait in
        // run depends on.
        CoroutineScope(dispatcher).launch {
            hideIcons(manager, removed)
        }

        //Remember the selected view maker
        makers
            .firstOrNull { it.isSelected }
            ?.let {
                // Reassigns only when the selected maker differs; if no maker is selected, the
                // previous value is kept.
                if (it != manager.maker)
                    manager.maker = it
            }
        
        if (manager.isReset()) {
            return
        }

        // Sync states of existing LabelViews
        makers.forEach {
            // Makers without a LabelView are skipped here; the state that applyIconState sets is
            // read right after by applyUpdate.
            val view = manager.labelsById[it.id]
            view?.applyIconState()
            if (view?.viewMaker?.isPolygonVisible == true)
                // Actions are stored by Kind, so a later assignment to the same Kind in this pass,
                // for example in updateIcons, replaces this one.
                view.utm[LabelView.Kind.AREA_VISIBILITY] = { _, _ -> view.setAreaVisible() }
            view?.applyUpdate()
            if (view != null)
                view.utm[LabelView.Kind.OVERLAY_VISIBILITY] = { maker, _ -> view.setOverlayVisible(maker) }
        }

        // updateIcons runs in the background while applyLayout runs on the main context, so the
        // two proceed at the same time.
        CoroutineScope(manager.backgroundContext).launch {
            updateIcons(manager, config, makers)
        }

        CoroutineScope(dispatcher).launch {
            LabelCollisionResolver.applyLayout(manager, makers)
        }

        //Wait for icon update and resolution
        manager.lock.withLock {
            // Loops because a signal comes when either flag is set; both updating and resolving
            // must be true before actions run.
            while (!manager.updating.get() || !manager.resolving.get()) {
                try {
                    manager.layoutIdle.await()
                } catch (ex: InterruptedException) {
                    return
                }
            }
        }

        if (manager.isReset()) {
            return
        }

        // Actions touch the map, so they run on the main context; by now updateIcons has replaced
        // each view's viewMaker, so actions receive the new maker.
        withContext(dispatcher) {
            runActions(manager, makers)
        }

        //Wait for rendering and hiding to finish
        lock.withLock {
            // finishing is set by hideIcons; rendering must also be true before run returns.
            while (!manager.rendering.get() || !manager.finishing.get()) {
                try {
                    manager.layoutDone.await()
                } catch (ex: InterruptedException) {
                    return
                }
            }
        }
    }


    // States: 1 icon and label, 2 icon only, 3 label only, 5 hidden
    private fun LabelView.applyIconState() {
        // Checks are ordered so icon and label together win first; a nonblank label with opacity 0
        // or below gives state 3. Example: opacity 0.5 and a blank label gives state 2 with an
        // alpha action queued.
        if (viewMaker.iconOpacity > 0.0 && !viewMaker.label.isNullOrBlank()) {
            state = 1
            utm[LabelView.Kind.ICON_VISIBILITY] = {_, _ -> setIconVisible(this.viewMaker)}
        } else if (!viewMaker.label.isNullOrBlank()) {
            state = 3
            utm[LabelView.Kind.ICON_VISIBILITY] = {_, _ -> hideImmediate(viewMaker)}
        } else if (viewMaker.iconOpacity > 0.0) {
            state = 2
            utm[LabelView.Kind.ICON_VISIBILITY] = {_, _ -> setIconAlpha(viewMaker)}
        } else {
            state = 5
            utm[LabelView.Kind.ICON_VISIBILITY] = { _, _ -> setIconHidden(viewMaker)}
        }
    }

    /**
     * Moves hidden or icon-only states toward showing the label when the maker has a nonblank
     * label: state 3 when opacity is exactly 0, otherwise state 1. The icon is reloaded and an
     * UPDATE_ICON action is queued in every case.
     */
    private fun LabelView.applyUpdate() {
        if (state == 5 && !viewMaker.label.isNullOrBlank() && viewMaker.iconOpacity == 0f) {
            state = 3
        } else if (state == 5 && !viewMaker.label.isNullOrBlank()) {
            state = 1
        } else if (state == 2 && !viewMaker.label.isNullOrBlank()) {
            state = 1
        }

        loadIcon(viewMaker)
        utm[LabelView.Kind.UPDATE_ICON] = { maker, _ -> updateIcon(maker)}
    }

    /**
     * Handles makers dropped from the new list: their views are hidden and set to state 5, and
     * this method leaves them in labelsById.
     */
    private suspend fun hideIcons(
        manager: LabelCollisionResolver,
        makers: List<MPViewMaker>
    ) {
        for (m in makers) {
            val label = manager.labelsById[m.id]
            if (label != null) {
                label.state = 5
                label.marker?.let { it.isVisible = false }
                label.pendingMarkers.forEach { segment -> segment.isVisible = false}
                label.tileOverlay?.isVisible = false
                label.tileOverlay?.isClickable = false
            }
        }
        // The flag is set and the signal sent under the lock, so run's second wait sees the
        // change.
        manager.lock.withLock {
            manager.finishing.set(true)
            manager.layoutDone.signalAll()
        }
    }

    /**
     * Each comparison reads the view's old viewMaker, so all of them must stay before viewMaker is
     * replaced at the end of the loop body.
     */
    private suspend fun updateIcons(manager: LabelCollisionResolver, config: MPMapRendererConfig, makers: List<MPViewMaker>) {
        for (marker in makers) {

            val label = manager.labelsById[marker.id]
            label?.let {
                val dispatcher = it.dispatcher
                // The map marker is added only once; later passes see it.marker set and skip this.
                if (marker.hasMarker && it.marker == null) {
                    it.addMarker()
                    it.utm[LabelView.Kind.ADD_MARKER] = { maker, _ -> it.showImmediate(maker) }
                }
                if (marker.isPolygonVisible) {
                    val anchor = marker.anchor
                    // Polygons are rebuilt when the anchor is missing, has moved to another floor
                    // or the geometry has changed; removal runs on the view's own dispatcher while
                    // the options are cleared here.
                    if (anchor == null
                        || anchor.floorIndex != it.floorIndex
                        || marker.geometry != it.viewMaker.geometry) {
                        CoroutineScope(dispatcher).launch { it.removePolygons() }
                        it.polygonOptions.clear()
                        it.utm[LabelView.Kind.ADD_POLYGON] = { _, _ -> it.setAreaVisible() }
                        // A null anchor maps to floor 0.
                        it.floorIndex = anchor?.floorIndex ?: 0
                    }
                }
                if (marker.model2DImageId != it.viewMaker.model2DImageId) {
                    CoroutineScope(dispatcher).launch { it.removeGroundOverlay() }
                    it.utm[LabelView.Kind.ADD_GROUNDOVERLAY] = { maker, _ -> it.setOverlayVisible(maker)  }
                }
                if (marker.isModel2DVisible != it.viewMaker.isModel2DVisible) {
                    if (marker.isModel2DVisible) it.utm[LabelView.Kind.OVERLAY_VISIBILITY] = { maker, _ -> it.setOverlayVisible(maker) }
                    else it.utm[LabelView.Kind.OVERLAY_VISIBILITY] = { _, _ -> it.hideOverlay() }
                }
                if (marker.iconId != it.viewMaker.iconId
                    || marker.iconOpacity != it.viewMaker.iconOpacity
                    || marker.label != it.viewMaker.label)
                {
                    if (marker.label != it.viewMaker.label) {
                        // Label info is rebuilt only when the label text changes, not on icon or
                        // opacity changes.
                        it.labelInfo = LabelView.createLabelInfo(marker)
                    }
                    it.loadIcon(marker)
                    it.utm[LabelView.Kind.UPDATE_ICON] = { maker, _ -> it.updateIcon(maker) }
                }
                // A selected maker always gets a show action, even if its visibility did not
                // change.
                if (marker.isVisible != it.viewMaker.isVisible || marker.isSelected) {
                    if (marker.isVisible == true || marker.isSelected) it.utm[LabelView.Kind.ICON_VISIBILITY] = { maker, _ -> it.setIconVisible(maker) }
                    else it.utm[LabelView.Kind.ICON_VISIBILITY] = { maker, _ ->  it.setIconHidden(maker) }
                }
                if (marker.anchor != null && marker.anchor != it.viewMaker.anchor) {
                    // Captured now because by the time the action runs, viewMaker holds the new
                    // maker with the new anchor.
                    val previousAnchor = it.viewMaker.anchor
                    it.utm[LabelView.Kind.MARKER_ANCHOR] = { _, _ ->  it.setAnchor(previousAnchor) }
                }
                if (marker.isPolygonVisible != it.viewMaker.isPolygonVisible) {
                    if (marker.isPolygonVisible)  it.utm[LabelView.Kind.AREA_VISIBILITY] = { _, _ -> it.setAreaVisible() }
                    else it.utm[LabelView.Kind.AREA_VISIBILITY] = { _, _ -> it.setAreaHidden() }
                }
                if (marker.polygonFillColor != it.viewMaker.polygonFillColor) {
                    it.utm[LabelView.Kind.AREA_FILL_COLOR] = { _, _ -> it.setAreaColor() }
                }
                if (marker.polygonFillOpacity != it.viewMaker.polygonFillOpacity) {
                    // Shares the AREA_FILL_COLOR key with the color change above, so when both
                    // change only the alpha action stays queued; stroke color and opacity below
                    // behave the same way.
                    it.utm[LabelView.Kind.AREA_FILL_COLOR] = { _, _ -> it.setAreaAlpha() }
                }
                if (marker.polygonStrokeColor != it.viewMaker.polygonStrokeColor) {
                    it.utm[LabelView.Kind.AREA_STROKE_COLOR] = { _, _ ->  it.setAreaStrokeColor() }
                }
                if (marker.polygonStrokeOpacity != it.viewMaker.polygonStrokeOpacity) {
                    it.utm[LabelView.Kind.AREA_STROKE_COLOR] = { _, _ -> it.setAreaStrokeAlpha() }
                }
                if (marker.polygonStrokeWidth != it.viewMaker.polygonStrokeWidth) {
                    it.utm[LabelView.Kind.AREA_STROKE_WIDTH] = { _, _ ->  it.setAreaStrokeWidth() }
                }

                it.viewMaker = marker
                // Every updated view ends in state 1, whatever state applyIconState chose.
                it.state = 1
            }
        }

        // Signals after the loop, so run sees every view's actions queued.
        manager.lock.withLock {
            manager.updating.set(true)
            manager.layoutIdle.signalAll()
        }

        // With overlap allowed or the debug render-all switch on, resolution is skipped and
        // resolving is set at once; otherwise collisionResolve sets it when it finishes.
        if (config.collisionHandling == MPCollisionHandling.ALLOW_OVERLAP || MPDebugLog.isRenderAll()) {
            manager.lock.withLock {
                manager.resolving.set(true)
                manager.layoutIdle.signalAll()
            }
        } else {
            CoroutineScope(manager.backgroundContext).launch {
                collisionResolve(manager, config, makers)
            }
        }
    }

    private suspend fun collisionResolve(
        manager: LabelCollisionResolver,
        config: MPMapRendererConfig,
        makers: List<MPViewMaker>
    ) {
        val mode = config.collisionHandling
        val pointsResolver = manager.labelsById
        val pointLocationProjection = manager.pointsById
        // Each entry pairs a maker with its screen bounds; the maker is the value, so query can
        // cast results back to MPViewMaker.
        val result = arrayListOf<Entry<Any, Rectangle>>()
        val unresolved = arrayListOf<MPViewMaker>()    
        for (marker in makers) {
            // Makers without an anchor get no screen point and take no part in collision handling.
            val point = marker.anchor ?: continue
            val projection = manager.mCurrentProjection
            val media = projection.toScreenLocation(point.latLng.toGoogleLatLng())
            // Screen points are stored even for labels that are not collidable.
            pointLocationProjection[marker.id] = media
            val labelView = pointsResolver[marker.id]
            if (labelView != null) {
                if (labelView.isCollidable()) {
                    try {
                        val rectangle = labelView.boundsAt(media)
                        val labelEntry = Entries.entry<Any, Rectangle>(marker, rectangle)
                        result.add(labelEntry)
                    } catch (e: IllegalStateException) {
                        MPDebugLog.LogW(manager.logTag, e.message ?: "")
                        MPDebugLog.Assert(true, e.message ?: "")
                        continue
                    }
                    unresolved.add(marker)
                }
            }
        }
        // Resolution follows the order AreaComparator gives, not the input order.
        val orderedMakers = unresolved.sortedWith(ComparatorAdapter(AreaComparator as Function2<Any?, Any?, Number>))
        // The tree is built once from all entries and is not changed during the loop below.
        val resolver = RTree.create(result)
        for (marker in orderedMakers) {
            val projection = pointLocationProjection[marker.id]
            val label = pointsResolver[marker.id]
            // Bounds are recomputed from the stored screen point for each marker; modes other than
            // the three removal modes leave labels untouched.
            if (projection != null && label != null) {
                try {
                    when (mode) {
                        MPCollisionHandling.REMOVE_ICON_AND_LABEL -> {
                            manager.run {
                                val labelEntry = label.boundsAt(projection)
                                hideCollidingLabels(marker, query(resolver, labelEntry))
                            }
                        }
                        MPCollisionHandling.REMOVE_ICON_FIRST -> manager.run {
                            val labelEntry = label.boundsAt(projection)
                            resolveForwardCollisions(marker, query(resolver, labelEntry))
                        }
                        MPCollisionHandling.REMOVE_LABEL_FIRST -> manager.run {
                            val labelEntry = label.boundsAt(projection)
                            resolveReverseCollisions(marker, query(resolver, labelEntry))
                        }
                        else -> {
                        }
                    }
                } catch (e: IllegalStateException) {
                    MPDebugLog.LogW(manager.logTag, e.message ?: "")
                    MPDebugLog.Assert(true, e.message ?: "")
                }
            }
        }
        // Reached even when bounds calls threw IllegalStateException, since those are caught for
        // each marker.
        manager.lock.withLock {
            manager.resolving.set(true)
            manager.layoutIdle.signalAll()
        }
    }

    /**
     * The cast holds because collisionResolve stores an MPViewMaker value in every entry.
     */
    @Suppress("UNCHECKED_CAST")
    private fun query(index: RTree<Any, Rectangle>, bounds: Rectangle) =
        LabelCollisionResolver.queryLabels(index, bounds) as ArrayList<MPViewMaker>

    /**
     * Views with no queued actions are skipped; each action gets the view's current viewMaker and
     * the manager's map.
     */
    private suspend fun runActions(manager: LabelCollisionResolver, makers: List<MPViewMaker>) {
        for (marker in makers) {
            val t = manager.labelsById[marker.id] ?: continue
            val activeUpdate = t.utm
            if (activeUpdate.isEmpty()) continue
            val map = manager.mMap
            for (update in activeUpdate.values) {
                update.invoke(t.viewMaker, map)
            }

            // Clearing means the next pass starts with no actions, so anything not queued again is
            // not run again.
            activeUpdate.clear()
        }
    }
}
