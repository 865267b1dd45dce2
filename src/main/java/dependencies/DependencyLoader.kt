/*
 * Lets plugin code add Koin modules whether or not the host app has already started Koin.
 */
package dependencies

import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.module.Module

/** Loads a plugin's Koin modules into the app's Koin. */
object DependencyLoader {
    /** Starts Koin unless the application already has. */
    fun init() {
        if (GlobalContext.getOrNull() == null) {
            startKoin {}
        }
    }

    fun loadModules(vararg modules: Module) {
        // Koin must already be started, by init or by the app, or loadKoinModules throws
        // IllegalStateException.
        loadKoinModules(modules.toList())
    }
}
