/*
 * Reacts to overlaps between marker labels on screen and feeds label updates through the main
 * dispatcher. The three passes look up each maker's label and point by id. They take the
 * rectangles that r and t return for that point and call q, p or v on the label of whichever maker
 * has hasCollision set. updateLabels runs UpdateLabelsStep on mainContext, then resets the
 * progress flags and either keeps or drops the makers. The companion adds an R-tree window query
 * and a two-job layout pass.
 */
package app.labels

import android.graphics.Point
import android.graphics.RectF
import com.github.davidmoten.rtree2.RTree
import com.github.davidmoten.rtree2.geometry.Rectangle
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.Projection
import com.quadarix.core.MPMapRendererConfig
import com.quadarix.core.MPReadyListener
import com.quadarix.core.MPViewMaker
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Resolves overlaps between the labels of rendered markers.
 */
class LabelCollisionResolver(
    @JvmField val mMap: GoogleMap,
    holder: BitmapLoader,
    @JvmField val backgroundContext: CoroutineDispatcher,
    @JvmField val mainContext: CoroutineDispatcher
) {
    companion object {
        /**
         * Shared by all resolvers: the init block overwrites it with each new resolver's
         * holder.scale, so it holds the value of the latest one constructed.
         */
        var mapScale: Float? = 1f

        /**
         * Returns the values of every entry the search matches for boundingRect, in search order.
         * The capacity of 100 only presizes the list, and no match gives an empty list.
         */
        fun queryLabels(
            spatialIndexHolder: RTree<Any, Rectangle>,
            boundingRect: Rectangle
        ): ArrayList<Any> {
            val result = ArrayList<Any>(100)
            val r = spatialIndexHolder.search(boundingRect)
            val visitor = SearchNode(result)
            r.forEach { visitor.invoke(it) }
            return result
        }

        /**
         * values is cast unchecked, so it must hold only MPViewMaker. Both jobs run on
         * mainContext, but the i(mMap) loop between them runs back in the caller's context. That
         * loop covers whatever CreateMarkersJob left in the local markerMap, which StoreMarkersJob
         * then receives.
         */
        suspend fun applyLayout(
            resolver: LabelCollisionResolver,
            values: List<Any>
        ) {
            val markerMap = HashMap<String, LabelView>()
            @Suppress("UNCHECKED_CAST")
            withContext(resolver.mainContext, CreateMarkersJob(values as List<MPViewMaker>, resolver, markerMap, null) as suspend CoroutineScope.() -> Any?)

            for (marker in markerMap.values) {
                marker.i(resolver.mMap)
            }

            @Suppress("UNCHECKED_CAST")
            withContext(resolver.mainContext, StoreMarkersJob(resolver, markerMap, null) as suspend CoroutineScope.() -> Any?)
        }
    }

    init {
        mapScale = holder.scale
    }

    /**
     * Takes the d of each non-reset update itself, not a copy, and is cleared in place on a reset
     * update.
     */
    var labels: MutableList<Any> = ArrayList()
    var maker: MPViewMaker? = null

    @JvmField val labelsById: MutableMap<String, LabelView> = ConcurrentHashMap()
    /**
     * A maker id missing here passes a null point to r and t.
     */
    val pointsById = java.util.HashMap<String, Point>()
    @JvmField val lock = ReentrantLock()
    val layoutIdle = lock.newCondition()
    @JvmField val layoutDone = lock.newCondition()
    /**
     * updateLabels sets all four back to false after each step.
     */
    val updating = AtomicBoolean(false)
    val resolving = AtomicBoolean(false)
    @JvmField val rendering = AtomicBoolean(false)
    val finishing = AtomicBoolean(false)
    /**
     * When true, updateLabels empties labels and labelsById instead of keeping d.
     */
    var resetOnUpdate = false
    /** The camera state the collision pass projects with, taken at the start of each update. */
    lateinit var mCurrentProjection: Projection
    /** The makers of the last update. */
    val currentMakers: List<MPViewMaker> get() = labels.filterIsInstance<MPViewMaker>()
    val logTag: String get() = javaClass.simpleName

    fun isReset() = resetOnUpdate
    /**
     * Acts only on the first matching test for each other maker whose label passes s(). The tests
     * run in this order: t against t, the other's t against self's r, r against r, then self's t
     * against the other's r. The second test needs the other maker's iconOpacity to be non-zero,
     * and the last two need myMaker's. Self's s() is checked once and not again after calls on
     * selfLabel.
     */
    fun resolveForwardCollisions(myMaker: MPViewMaker, renderedItems: ArrayList<MPViewMaker>) {
        if (renderedItems.size <= 1) {
            return
        }
        val selfLabel = labelsById[myMaker.id]
        // A self label failing s() ends the pass. A missing self label does not, but it leaves
        // both self rectangles null, so no test below can match.
        if (selfLabel != null && !selfLabel.s()) {
            return
        }
        val selfPoint = pointsById[myMaker.id]
        var selfIconRect: RectF? = null
        if (selfLabel != null) {
            selfIconRect = selfLabel.r(selfPoint)
        }
        var selfViewMarkerRect: RectF? = null
        if (selfLabel != null) {
            selfViewMarkerRect = selfLabel.t(selfPoint)
        }
        for (marker in renderedItems) {
            if (marker == myMaker) {
                continue
            }
            val label = labelsById[marker.id]
            if (label != null && label.s()) {
                val point = pointsById[marker.id]
                val labelIconRect = label.r(point)
                val labelViewMarkerRect = label.t(point)
                // RectF.intersects is strict. The t rectangles (0,0,10,10) and (5,5,15,15) take
                // this branch, while (0,0,10,10) and (10,0,20,10) only touch and fall through to
                // the next test.
                if (selfViewMarkerRect != null && labelViewMarkerRect != null && RectF.intersects(
                        selfViewMarkerRect,
                        labelViewMarkerRect
                    )
                ) {
                    // The other maker takes priority here and in every later branch of this pass.
                    // Its label is called if it has hasCollision; self's label is called only if
                    // it lacks the flag and myMaker has it; neither is called if both lack it.
                    if (marker.hasCollision) {
                        label.q()
                    } else if (myMaker.hasCollision) {
                        selfLabel?.q()
                    }
                } else {
                    if (labelViewMarkerRect != null && selfIconRect != null && RectF.intersects(
                            labelViewMarkerRect,
                            selfIconRect
                        ) && marker.iconOpacity != 0f
                    ) {
                        if (marker.hasCollision) {
                            label.q()
                        } else if (myMaker.hasCollision) {
                            selfLabel?.p()
                        }
                    } else if (selfIconRect != null &&
                        labelIconRect != null &&
                        RectF.intersects(selfIconRect, labelIconRect) && myMaker.iconOpacity != 0f
                    ) {
                        if (marker.hasCollision) {
                            label.p()
                        } else if (myMaker.hasCollision) {
                            selfLabel?.p()
                        }
                    } else if (selfViewMarkerRect != null &&
                        labelIconRect != null &&
                        RectF.intersects(
                            selfViewMarkerRect,
                            labelIconRect
                        ) && myMaker.iconOpacity != 0f
                    ) {
                        if (marker.hasCollision) {
                            label.p()
                        } else {
                            if (myMaker.hasCollision) {
                                selfLabel?.v()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same guards as resolveForwardCollisions, and the same priority except in the last test. The
     * tests run in this order: r against r, the other's r against self's t, t against t, then
     * self's r against the other's t. The first and last tests need myMaker's iconOpacity to be
     * non-zero, and the second needs the other maker's.
     */
    fun resolveReverseCollisions(myMaker: MPViewMaker, renderedItems: ArrayList<MPViewMaker>) {
        if (renderedItems.size <= 1) {
            return
        }
        val selfLabel = labelsById[myMaker.id]
        if (selfLabel != null && !selfLabel.s()) {
            return
        }
        val selfPoint = pointsById[myMaker.id]
        var selfIconRect: RectF? = null
        if (selfLabel != null) {
            selfIconRect = selfLabel.r(selfPoint)
        }
        var selfDockRect: RectF? = null
        if (selfLabel != null) {
            selfDockRect = selfLabel.t(selfPoint)
        }
        for (marker in renderedItems) {
            if (marker == myMaker) {
                continue
            }
            val label = labelsById[marker.id]
            if (label != null && label.s()) {
                val point = pointsById[marker.id]
                val labelIconRect = label.r(point)
                val labelDockRect = label.t(point)
                if (selfIconRect != null && labelIconRect != null && RectF.intersects(
                        selfIconRect,
                        labelIconRect
                    ) && myMaker.iconOpacity != 0f
                ) {
                    if (marker.hasCollision) {
                        label.q()
                    } else if (myMaker.hasCollision) {
                        selfLabel?.q()
                    }
                } else {
                    if (labelIconRect != null && selfDockRect != null && RectF.intersects(
                            labelIconRect, selfDockRect
                        ) && marker.iconOpacity != 0f
                    ) {
                        if (marker.hasCollision) {
                            label.q()
                        } else if (myMaker.hasCollision) {
                            selfLabel?.v()
                        }
                    } else if (selfDockRect != null &&
                        labelDockRect != null &&
                        RectF.intersects(selfDockRect, labelDockRect)
                    ) {
                        if (marker.hasCollision) {
                            label.v()
                        } else {
                            if (myMaker.hasCollision) {
                                selfLabel?.q()
                            }
                        }
                    } else if (selfIconRect != null &&
                        labelDockRect != null &&
                        RectF.intersects(
                            selfIconRect,
                            labelDockRect
                        ) && myMaker.iconOpacity != 0f
                    ) {
                        // Priority flips here: myMaker's flag is checked first, so when both have
                        // hasCollision only self's label gets v.
                        if (myMaker.hasCollision) {
                            selfLabel?.v()
                        } else {
                            if (marker.hasCollision) {
                                label.q()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tests no geometry and has no size guard. Each other maker with hasCollision whose label
     * passes s() gets q, even when myMaker has no label; only an existing self label that fails
     * s() stops it.
     */
    fun hideCollidingLabels(myMaker: MPViewMaker, renderedItems: ArrayList<MPViewMaker>) {
        val selfLabel = labelsById[myMaker.id]
        if (selfLabel != null && !selfLabel.s()) {
            return
        }
        for (marker in renderedItems) {
            if (myMaker == marker) {
                continue
            }
            val label = labelsById[marker.id]
            if (label != null && label.s() && marker.hasCollision) {
                label.q()
            }
        }
    }

    /**
     * d is cast unchecked for the step, so it should hold only makers. Flags, labels and r are
     * handled only after UpdateLabelsStep returns, back in the caller's context; if the step
     * throws, none of it runs.
     */
    suspend fun updateLabels(
        d: MutableList<Any>,
        config: MPMapRendererConfig,
        r: MPReadyListener?
    ) {
        @Suppress("UNCHECKED_CAST")
        withContext(mainContext) { UpdateLabelsStep(this@LabelCollisionResolver, config, d as List<MPViewMaker>).run() }
        updating.set(false)
        resolving.set(false)
        rendering.set(false)
        finishing.set(false)
        if (resetOnUpdate) {
            labels.clear()
            labelsById.clear()
        } else {
            labels = d
        }
        if (r != null) {
            // Notified last, after the flags and labels are settled; a null listener is skipped.
            r.onResult()
        }
    }
}
