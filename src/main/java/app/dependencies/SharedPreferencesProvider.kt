package app.dependencies

import androidx.preference.PreferenceManager
import app.context.ContextDetails
import app.location.BestServiceLocationProvider
import app.location.LocationClient
import kotlin.jvm.functions.Function0

/** Lazy providers of [component] selected by [kind]. */
internal class SharedPreferencesProvider(
    @JvmField val component: EntryPointDependenciesImpl,
    @JvmField val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        // Kinds above 1 all yield the default shared preferences for the app context.
        return when (kind) {
            0 -> ContextDetails(component.coroutineScope)
            // The location provider and the activity lookup both go through the lifecycle monitor.
            // The activity is read on each use.
            1 -> LocationClient(
                BestServiceLocationProvider(
                    component.appContext,
                    component.getActivityLifecycleMonitor(),
                    component.appRunState,
                ),
                component.getActivityLifecycleMonitor()::getActivity,
            )
            else -> PreferenceManager.getDefaultSharedPreferences(component.appContext)
        }
    }
}
