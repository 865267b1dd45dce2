package content.requesthandler.renvitro

/** The activity that a plugin is launched from (PluginRenviTroContentRequestHandler's resolver). */
typealias RequestDispatchReference = ActivityMonitorReference
