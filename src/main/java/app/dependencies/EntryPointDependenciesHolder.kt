package app.dependencies

import welbemex.tordelor.application.TordelorApplication

object EntryPointDependenciesHolder {
    private var dependencies: EntryPointDependenciesImpl? = null

    /**
     * Synchronized so concurrent callers share one instance; the application passed later is
     * ignored.
     */
    @Synchronized
    fun getDependencies(application: TordelorApplication): DependencyProvider {
        return dependencies ?: EntryPointDependenciesImpl(application).also {
            dependencies = it
        }
    }
}
