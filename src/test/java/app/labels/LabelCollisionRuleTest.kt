/*
 * Builds three view makers with visible labels, places them in an R-tree with chosen screen
 * rectangles, and queries the tree with the first label's bounds. It then runs the collision step
 * with the first label kept, and checks each label's state by id.
 */
package app.labels

import com.github.davidmoten.rtree2.Entries
import com.github.davidmoten.rtree2.RTree
import com.github.davidmoten.rtree2.geometry.Geometries.rectangle
import com.github.davidmoten.rtree2.geometry.Rectangle
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.quadarix.core.MPDisplayRule
import com.quadarix.core.MPLocation
import com.quadarix.core.MPViewMaker
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Remove icon and label: the label queried first keeps its place; a label whose bounds the index
 * finds overlapping it is hidden, and one that does not overlap stays shown.
 */
@RunWith(RobolectricTestRunner::class)
class LabelCollisionRuleTest {

    /**
     * Each maker gets its own rule with the label turned on, so all three have labels that can
     * collide.
     */
    private fun maker(id: String): MPViewMaker {
        val rule = MPDisplayRule(id)
        rule.setLabelVisible(true)
        return MPViewMaker(MPLocation.Builder(id).build(), rule, 20f, 0f, null, null)
    }

    @Test
    fun overlappingLabelIsHiddenAndTheOtherStays() = runBlocking {
        // Every map call returns null; the resolver needs a GoogleMap only to be constructed.
        val delegate = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IGoogleMapDelegate::class.java)) { _, _, _ -> null }
        val resolver = LabelCollisionResolver(GoogleMap(delegate as IGoogleMapDelegate), BitmapLoader(1f), Dispatchers.Unconfined, Dispatchers.Unconfined)
        val first = maker("first")
        val overlapping = maker("overlapping")
        val apart = maker("apart")
        // After applyLayout the labels can be reached by id in labelsById, and the checks below
        // rely on that.
        LabelCollisionResolver.applyLayout(resolver, listOf(first, overlapping, apart))
        // first spans x 0–100 and y 0–20; overlapping spans 60–160 and 10–30, so the two share the
        // region 60–100 by 10–20; apart starts at x 300 and touches neither.
        val index = RTree.create<Any, Rectangle>(listOf(
            Entries.entry(first, rectangle(0.0, 0.0, 100.0, 20.0)),
            Entries.entry(overlapping, rectangle(60.0, 10.0, 160.0, 30.0)),
            Entries.entry(apart, rectangle(300.0, 0.0, 400.0, 20.0))))

        @Suppress("UNCHECKED_CAST")
        val found = LabelCollisionResolver.queryLabels(index, rectangle(0.0, 0.0, 100.0, 20.0)) as ArrayList<MPViewMaker>
        // first is passed as the label that keeps its place; the others in found are the ones
        // checked against it.
        resolver.hideCollidingLabels(first, found)

        // Set comparison, because the order of the query's results is not fixed by the tree.
        assertEquals(setOf(first, overlapping), found.toSet())
        assertTrue(resolver.labelsById.getValue("first").s())
        assertFalse(resolver.labelsById.getValue("overlapping").s())
        assertTrue(resolver.labelsById.getValue("apart").s())
    }
}
