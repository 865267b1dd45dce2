/*
 * On app start, initialises the dependency loader and loads the search module. It then registers
 * MapsPeopleActivity in the plugin registry under "mapspeople", replacing any earlier entry with
 * that name.
 */
package com.welbemex.mapspeople

import app.integration.Plugin
import app.integration.PluginRegistry
import dependencies.DependencyLoader

import startup.AppStartPlugin

import com.welbemex.mapspeople.activity.MapsPeopleActivity
import com.welbemex.mapspeople.search.searchModule

import welbemex.tordelor.application.TordelorApplication

class MapsPeopleSyncStartPlugin: AppStartPlugin {
    override fun start(application: TordelorApplication) {
        DependencyLoader.init()
        DependencyLoader.loadModules(searchModule)
        // The content pipeline opens the map through the registry (PluginRenviTroContentRequestHandler).
        PluginRegistry.pluginsByName[PLUGIN_NAME] = Plugin(PLUGIN_NAME, "1", MapsPeopleActivity::class.java)
    }

    companion object {
        /**
         * Used both as the registry key and as the plugin's name, so lookups by this string find
         * the activity.
         */
        const val PLUGIN_NAME = "mapspeople"
    }
}
