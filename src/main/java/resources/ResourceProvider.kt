/*
 * Every call reads straight from the wrapped Resources, and nothing is cached. An unknown id
 * throws Resources.NotFoundException.
 */
package resources

import android.content.res.Resources

/** Reads the app's texts and dimensions for view models that hold no Context. */
class ResourceProvider(private val resources: Resources) {
    /**
     * The format arguments fill the string's placeholders as String.format would.
     */
    fun getString(id: Int, vararg formatArgs: Any?): String = resources.getString(id, *formatArgs)

    /** The text with the given id, filled with a count (as in "%dd" for a number of days). */
    fun getCountString(id: Int, count: Long): String = resources.getString(id, count)

    /** The colour with the given id. */
    fun getColor(id: Int): Int = resources.getColor(id, null)

    /** The dimension with the given id, in pixels. */
    operator fun invoke(id: Int): Float = resources.getDimension(id)
}
