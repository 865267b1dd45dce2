/*
 * Appends the value of each R-tree entry it is invoked with to list; queryLabels uses it to
 * collect search results.
 */
package app.labels

import com.github.davidmoten.rtree2.Entry
import com.github.davidmoten.rtree2.geometry.Rectangle

class SearchNode(val list: ArrayList<Any>) : kotlin.jvm.functions.Function1<Entry<Any, Rectangle>, kotlin.Unit> {
    override fun invoke(mpLocationGeometryEntry: Entry<Any, Rectangle>) {
        val value = mpLocationGeometryEntry.value()
        list.add(value)
    }
}
