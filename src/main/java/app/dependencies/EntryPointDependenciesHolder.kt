package app.dependencies

import android.app.Activity
import welbemex.tordelor.application.TordelorApplication

object EntryPointDependenciesHolder {
    private var dependencies: EntryPointDependenciesImpl? = null

    /**
     * Synchronized so concurrent callers share one instance; the application passed later is
     * ignored.
     */
    @Synchronized
    fun getDependencies(application: TordelorApplication): EntryPointDependenciesImpl {
        return dependencies ?: EntryPointDependenciesImpl(application).also {
            dependencies = it
        }
    }
}

/**
 * What an activity's `DependencyProvider(this)` reaches: the process's one provider, made on first
 * use for the activity's application.
 */
fun DependencyProvider(activity: Activity): EntryPointDependenciesImpl =
    EntryPointDependenciesHolder.getDependencies(activity.application as TordelorApplication)
