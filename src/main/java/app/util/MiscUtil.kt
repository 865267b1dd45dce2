/*
 * Companion helpers for location priority codes, argument checks, duration encoding, request URL
 * inspection, route paths, nullable-boolean bytes and a small value accumulator. The class itself
 * converts a held buffer into a byte response. The duration helpers return a long whose low bit
 * follows the path taken: nanoseconds shifted left leave bit 0 clear, while encodeDuration shifts
 * milliseconds and sets bit 0.
 */
package app.util

import android.text.InputType
import android.widget.EditText
import androidx.lifecycle.L_2
import backpress.BackCallback
import backpress.BackDispatcher
import backpress.BackEvent
import buffers.BufferUtil
import bytes.ByteResponse
import checks.PreconditionUtils
import content.ContentRequest
import conversions.UnitConversions
import conversions.ValueRanges
import drawables.Holder
import util.threads.TimeUnit2
import handlers.ContentRequestHandler
import options.Request
import resources.Response
import routing.Node
import support.util.SupportUtils
import transcode.ViewFactory
import java.nio.Buffer
import java.util.Collections

class MiscUtil : ViewFactory {


    companion object {

         /**
          * Accepts only 100, 102, 104 and 105, the same codes priorityName names; any other code
          * fails checkArgument with the code formatted into the message.
          */
         fun checkPriority(priority: Int){
            PreconditionUtils.checkArgument(
                when (priority) {
                    100,
                    102,
                    104,
                    105 -> true
                    else -> false
                }, "priority %d must be a Priority.PRIORITY_* constant", priority
        ) }

         /**
          * An unknown code, e.g. 101, throws IllegalArgumentException with no message.
          */
         fun priorityName(priority: Int): String = when (priority) {
            100 -> "HIGH_ACCURACY"
            102 -> "BALANCED_POWER_ACCURACY"
            104 -> "LOW_POWER"
            105 -> "PASSIVE"
            else -> throw IllegalArgumentException()
        }

        fun hasInputType(editText: EditText): Boolean {
            // True for any input type except TYPE_NULL, meaning the field accepts some kind of
            // input.
            return editText.inputType != InputType.TYPE_NULL
        }

        /**
         * Throws IllegalArgumentException without a message when b is false.
         */
        fun checkArgument(b: Boolean){
            if(!b){
                throw IllegalArgumentException()
            }
        }

        fun encodeDuration(millis: Long): Long {
            // Shifts left one bit and sets the low bit, e.g. 1500 ms gives 3001.
            return (millis shl 1) + 1
        }

        fun requestUrl(handler: ContentRequestHandler, contentRequest: ContentRequest): String {
            return contentRequest.url.asString()
        }
        fun requestPath(handler: ContentRequestHandler, contentRequest: ContentRequest): String {
            return contentRequest.url.path()
        }

        /**
         * Compares the scheme case-sensitively with the custom scheme string.
         */
        fun isBridgeRequest(handler: ContentRequestHandler, contentRequest: ContentRequest): Boolean {
            return contentRequest.url.scheme() == "garlelix"
        }

        /**
         * Wraps the lambda in a BackCallback and registers it bound to the owner.
         */
        fun BackDispatcher.observeWith(owner: L_2, event: (BackEvent) -> Unit) {
            addCallback(owner, BackCallback(event))
        }

        /**
         * Joins section and name with "/", skipping whichever is null: section "a" and name "b"
         * give "a/b", and name "b" alone gives "b". It returns null if the entry, the definition
         * or both parts are null.
         */
        fun joinedPath( route: Node): String? {
            val routerEntry = route.entry
            if (routerEntry != null) {
                val routeDefinition = routerEntry.definition()
                if (routeDefinition != null) {
                    val strings = arrayOf(SupportUtils.asText(routeDefinition.section) as String?,
                        SupportUtils.asText(routeDefinition.name) as String?
                    )
                    val filterNotNull: List<String>? = strings.filterNotNull().ifEmpty { null }
                    if (filterNotNull != null) {
                        return filterNotNull.joinToString(
                            "/",
                            prefix = "",
                            postfix = "",
                            limit = -1,
                            truncated = "",
                            transform = null
                        )
                    }
                }
            }
            return null
        }

        /**
         * Recurses up the parent chain and stops at the first marked ancestor; the node itself is
         * never checked, and a root gives false.
         */
        fun anyAncestorMarked(route: Node): Boolean {
            val parent = route.parent
            if (parent != null) {
                return parent.isMarked || anyAncestorMarked(parent)
            }
            return false
        }

        /**
         * Within the range, it converts to nanoseconds and shifts, e.g. 5 SECONDS gives
         * 10,000,000,000 with bit 0 clear. Beyond it, the value is converted to milliseconds,
         * coerced by ValueRanges and tagged by encodeDuration.
         */
        fun  toDurationLong(rawValue: Long, unit: TimeUnit2): Long {
            // largest nanosecond count that still fits the encoding, expressed in the given unit
            val maxNanosInUnit = UnitConversions.convert(4611686018426999999L, TimeUnit2.NANOSECONDS, unit)
            if (-maxNanosInUnit <= rawValue && rawValue <= maxNanosInUnit) {
                return UnitConversions.convert(rawValue, unit, TimeUnit2.NANOSECONDS) shl 1
            }
            return encodeDuration(ValueRanges.coerceMillis(TimeUnit2.MILLISECONDS.timeUnit.convert(rawValue, unit.timeUnit)))
        }

        /**
         * Three-state encoding: null is -1, true is 1 and false is 0.
         */
        fun Boolean?.toByte(): Byte {
            return when(this) {
                null -> -1
                true -> 1
                false -> 0
            }
        }
        /**
         * Reverses toByte; any byte other than -1, 0 or 1, e.g. 7, also maps to null.
         */
        fun Byte.toBoolean(): Boolean? {
            return when(this) {
                (-1).toByte() -> null
                1.toByte() -> true
                0.toByte() -> false
                else -> null
            }
        }


        /**
         * For units up to SECONDS any Int fits without the range check: Int.MAX_VALUE seconds is
         * about 2.1e18 ns, below the 4.6e18 limit. The comparison relies on TimeUnit2's
         * declaration order.
         */
        fun  toDurationInt(rawValue: Int, unit: TimeUnit2): Long {
            return when {
                unit <= TimeUnit2.SECONDS -> UnitConversions.convert(rawValue.toLong(), unit, TimeUnit2.NANOSECONDS) shl 1
                else -> toDurationLong(rawValue.toLong(), unit)
            }
        }

        fun <T> singletonList2(o: T): List<T> = Collections.singletonList(o)
        /**
         * Accumulates values without a list for a single one: from null it returns newValue, an
         * ArrayList is appended to in place, and any other value is paired with newValue in a new
         * list of capacity 4. Callers must keep the returned value. If newValue is itself an
         * ArrayList and becomes the result, the next call appends into it.
         */
        fun <T> appendValue(
            result: Any?,
            newValue: T
        ): Any? = when {
            result == null -> newValue
            result is ArrayList<*> -> (result as ArrayList<Any?>).apply { add(newValue) }
            else -> ArrayList<Any?>(4).apply { add(result); add(newValue) }
        }
    }

    /**
     * Takes the loader's byte buffer through a read-only view and returns its bytes wrapped in a
     * ByteResponse.
     */
    override fun convert(v: Response, cacheKey: Request): Response {
        val responseTyped = v.get() as Holder
        val responseHolder = responseTyped.state.loader.source
        val buffer = responseHolder.buffer.asReadOnlyBuffer()
        val array = if (!buffer.isReadOnly && buffer.hasArray()) {
            BufferUtil.SafeArray(buffer.arrayOffset(), buffer.limit(), buffer.array())
        } else {
            null
        }
        val byteArray = when {
            array != null && array.offset == 0 && array.limit == array.data.size -> buffer.array()
            else -> {
                // A second view is repositioned, so the buffer and the loader's buffer keep their
                // positions; bytes from index 0 up to the limit are copied into a new array.
                val copy = buffer.asReadOnlyBuffer()
                val bytes = ByteArray(copy.limit())
                (copy as Buffer).position(0)
                copy.get(bytes)
                bytes
            }
        }
        return ByteResponse(byteArray)
    }
}
