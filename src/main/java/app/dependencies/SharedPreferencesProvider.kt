/*
 * Builds one of three objects from the entry-point component by kind: a content stack lookup on
 * its scope, a permission-aware location provider, or the app's default shared preferences.
 */
package app.dependencies

import androidx.preference.PreferenceManager
import app.location.BestServiceLocationProvider
import app.location.ForegroundLocationPermissionProvider
import app.location.LifecycleActivityFunction
import content.stack.ContentStackLookup
import kotlin.jvm.functions.Function0

/** Lazy providers of [component] selected by [kind]. */
internal class SharedPreferencesProvider(
    @JvmField val component: EntryPointDependenciesImpl,
    @JvmField val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            0 -> ContentStackLookup(component.coroutineScope)
            // The location provider and the activity function both use the same lifecycle monitor
            // held by the component.
            1 -> ForegroundLocationPermissionProvider(
                BestServiceLocationProvider(
                    component.appContext,
                    component.activityLifecycleMonitor,
                    component.appRunState,
                ),
                LifecycleActivityFunction(component.activityLifecycleMonitor, 0),
            )
            else -> PreferenceManager.getDefaultSharedPreferences(component.appContext)
        }
    }
}
