/*
 * Orders two view makers by geometry area, smaller first; a missing geometry or area throws.
 */
package app.labels

import com.quadarix.core.MPViewMaker

object AreaComparator : (MPViewMaker, MPViewMaker) -> Int {
    override fun invoke(maker: MPViewMaker, maker1: MPViewMaker): Int =
        if (maker.geometry?.area!! > maker1.geometry?.area!!) 1
        else if (maker.geometry?.area!! < maker1.geometry?.area!!) -1
        else 0
}
