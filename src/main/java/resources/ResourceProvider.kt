package resources

import android.content.res.Resources

/** Reads the app's texts and dimensions for view models that hold no Context. */
class ResourceProvider(private val resources: Resources) {
    fun getString(id: Int, vararg formatArgs: Any?): String = resources.getString(id, *formatArgs)

    /** The dimension with the given id, in pixels. */
    operator fun invoke(id: Int): Float = resources.getDimension(id)
}
