// unwrapValue reads kotlinx.coroutines' CompletedExceptionally and unexpectedFloatingValueError builds
// kotlinx-serialization's JsonEncodingException; both are internal to their libraries.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package support.util

import android.view.View
import androidx.savedstate.R
import androidx.savedstate.SavedStateRegistryOwner
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.expressions.generated.Expression
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.serialization.json.internal.JsonEncodingException
import markers.MarkerHandle
import time.Clock
import kotlin.math.abs
import kotlin.math.sin

object SupportUtils : Clock {

    val Any.safeSimpleName: String
        get() {
            val simpleName = javaClass.simpleName
            // Names are cut to at most 23 characters, e.g. a 30-character name keeps its first 23.
            return if (simpleName.length <= 23) simpleName else simpleName.substring(0, 23)
        }

    // A failed state becomes a failure result; any other value is a success.
    fun unwrapValue(value: Any?): Result<Any?> = when (value) {
        is CompletedExceptionally -> Result.failure(value.cause)
        else -> Result.success(value)
    }

    fun <E> ifPresent(j: MarkerHandle<E>?, block: (MarkerHandle<E>) -> Unit) {
        val e = nonEmptyOrNull(j)

        if (e != null) block(e)
    }

    /**
     * A handle whose marker is null is treated as absent. ifPresent runs its block only for a
     * handle with a marker.
     */
    fun <E> nonEmptyOrNull(c: MarkerHandle<E>?) =
        if (c?.marker() == null) null
        else c

    fun <T> arrayIterator(array: Array<T>): Iterator<T> = array.iterator()

    fun View.setSavedStateOwner(owner: SavedStateRegistryOwner?) {
        setTag(R.id.view_tree_saved_state_registry_owner, owner)
    }

    fun CharSequence?.nullIfBlank(): CharSequence? = if (this.isNullOrBlank()) null else this

    override fun currentTimeMillis(): Long = java.lang.System.currentTimeMillis()

    /**
     * Only space, tab, CR and LF count as whitespace.
     */
    fun Char.isJsonWhitespace(): Boolean = (this == ' ' || this == '\t' || this == '\r' || this == '\n')

    /**
     * Output under 200 characters is shown whole; longer output is shown as "....." followed by
     * its last 60 characters.
     */
    internal fun unexpectedFloatingValueError(output: String, value: Number): JsonEncodingException =
        JsonEncodingException(
            "Unexpected special floating-point value $value. " +
                    "By default, non-finite floating point values are prohibited because they do not conform JSON specification. " +
                    "It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'\n" +
                    "Current output: ${output.run {
                        if (length < 200) this
                        else "....." + substring(length - 60)
                    }}")

    /**
     * Returns true if the given [CharSequence] starts with any of the given [prefixes].
     *
     * @see [CharSequence.startsWith]
     *
     * @param prefixes The sequences to compare the prefix of this sequence with.
     */
    fun CharSequence.startsWithAny(vararg prefixes: CharSequence): Boolean =
        prefixes.any { startsWith(it) }

    /**
     * lazy without a mode uses synchronized initialization.
     */
    fun <T> synchronizedLazy(initializer: () -> T): Lazy<T> = lazy(initializer)

    fun <T> createLazy(mode: LazyThreadSafetyMode, initializer: () -> T) = lazy(mode, initializer)

    inline fun buildMatch(block: Expression.ExpressionBuilder.() -> Unit): Expression {
        val builder = Expression.ExpressionBuilder("match")
        builder.block()
        return builder.build()
    }

    inline fun buildAll(block: Expression.ExpressionBuilder.() -> Unit): Expression {
        val builder = Expression.ExpressionBuilder("all")
        builder.block()
        return builder.build()
    }

    inline fun buildInterpolate(block: Expression.InterpolatorBuilder.() -> Unit): Expression {
        val builder = Expression.InterpolatorBuilder("interpolate")
        builder.block()
        return builder.build()
    }

    inline fun buildGet(block: Expression.ExpressionBuilder.() -> Unit): Expression {
        val builder = Expression.ExpressionBuilder("get")
        builder.block()
        return builder.build()
    }

    // A "get" expression reading the "type" property.
    fun buildGetType(): Expression {
        val builder = Expression.ExpressionBuilder("get")
        builder.literal("type")
        return builder.build()
    }

    /** Area of the outer ring minus the areas of the following rings (holes). */
    fun polygonArea(liawas: List<List<Point>>): Double {
        var area: Double = 0.0
        if (liawas.size > 0) {
            area += abs(ringArea(liawas[0]))
            for (i in 1 until liawas.size) {
                area -= abs(ringArea(liawas[i]))
            }
        }
        return area
    }

    /**
     * Calculate the approximate area of the polygon were it projected onto the earth.
     * Note that this area will be positive if ring is oriented clockwise, otherwise it will be negative.
     *
     * Returns:
     * {float} The approximate signed geodesic area of the polygon in square meters.
     */
    fun ringArea(ring: List<Point>): Double {
        var area = 0.0
        // A ring with fewer than three points gives 0.
        if (ring.size > 2) {
            for (i in 0..<ring.size) {
                val i1: Int
                val i2: Int
                // Indices wrap so each point pairs with the next two. For example, with size 4,
                // i=2 uses 3 and 0, and i=3 uses 0 and 1.
                when {
                    i == ring.size - 2 -> {
                        i1 = ring.size - 1
                        i2 = 0
                    }

                    i == ring.size - 1 -> {
                        i1 = 0
                        i2 = 1
                    }

                    else -> {
                        i1 = i + 1
                        i2 = i + 2
                    }
                }
                val p1 = ring[i]
                val p2 = ring[i1]
                val p3 = ring[i2]
                area += (p3.longitude() * Math.PI / 180.0 - p1.longitude() * Math.PI / 180.0) * sin(p2.latitude() * Math.PI / 180.0)
            }
            // 6378137 is the equatorial earth radius in meters. Squaring it turns the radian sum
            // into square meters.
            area = area * 6378137.0 * 6378137.0 / 2.0
        }
        return area
    }
}
