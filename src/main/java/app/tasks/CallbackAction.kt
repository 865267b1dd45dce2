/*
 * No-argument callback whose id chooses what to do with its two untyped arguments.
 */
package app.tasks

import com.welbemex.mapspeople.map.data.MapItem
import java.io.Closeable
import kotlin.jvm.internal.Ref
import okhttp3.internal.closeQuietly

class CallbackAction(
    private val id: Int,
    private val one: Any?,
    private val two: Any?
) : () -> Unit {
    override fun invoke() {
        when (id) {
            // Closes both referenced Closeables quietly; only the second element may be null.
            0 -> {
                val e1 = one as Ref.ObjectRef<*>
                val e2 = two as Ref.ObjectRef<*>
                (e1.element as Closeable).closeQuietly()

                (e2.element as Closeable?)?.closeQuietly()
            }
            else -> {
                // Any other id treats one as a MapItem consumer and calls it with two; a wrong
                // argument type throws ClassCastException.
                val fn = one as (MapItem) -> Unit
                fn.invoke(two as MapItem)
            }
        }
    }
}
