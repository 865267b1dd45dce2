/*
 * Builds one of three things by kind: the global preferences, a new item detail binder of kind 0,
 * or a new empty view state map. The Koin content registry starts from that empty map.
 */
package app.dependencies

import app.integration.GlobalPreferences
import app.binding.ViewStateMap
import com.welbemex.mapspeople.map.itemdetail.ItemDetailBinder
import kotlin.jvm.functions.Function0

/** Providers that need no component, selected by [kind]. */
internal class StaticProvider(
    @JvmField val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            0 -> GlobalPreferences.getGlobalPreferences()
            1 -> ItemDetailBinder(0)
            else -> ViewStateMap()
        }
    }
}
