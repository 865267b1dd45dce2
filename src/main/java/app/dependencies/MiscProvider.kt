/*
 * Builds objects that need no component, choosing them by kind: a state flow, a JSON preference
 * store, the app preferences, or one of two binders.
 */
package app.dependencies

import app.api.JsonPreferenceStore
import app.integration.GlobalPreferences
import app.viewbinding.WebViewBinder
import com.welbemex.mapspeople.map.itemdetail.ItemDetailStateBinder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.jvm.functions.Function0

/** Providers that need no component, selected by [kind]. */
internal class MiscProvider(
    @JvmField val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            // Each call makes a separate flow starting at false, so holders do not share its
            // state.
            0 -> MutableStateFlow(false)
            // A new ServiceProvider of kind 0 is made for each store.
            1 -> JsonPreferenceStore(ServiceProvider(0))
            2 -> GlobalPreferences.getAppPreferences()
            3 -> ItemDetailStateBinder()
            else -> WebViewBinder()
        }
    }
}
