/*
 * A one-method contract that receives the application instance when started.
 */
package startup

import welbemex.tordelor.application.TordelorApplication

/**
 * A plugin that the application starts once, when the process starts. The application names its
 * plugins in the manifest meta-data "AppStartPlugins".
 */
interface AppStartPlugin {
    fun start(application: TordelorApplication)
}
