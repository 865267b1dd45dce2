package com.welbemex.mapspeople

import dependencies.DependencyLoader

import startup.AppStartPlugin

import com.welbemex.mapspeople.search.SearchModule

import welbemex.tordelor.application.TordelorApplication

class MapsPeopleSyncStartPlugin: AppStartPlugin {
    /**
     * The dependency loader must be initialised before the search module is loaded into it.
     */
    override fun start(application: TordelorApplication) {
        DependencyLoader.init()
        DependencyLoader.loadModules(SearchModule.koinModule)
    }
}
