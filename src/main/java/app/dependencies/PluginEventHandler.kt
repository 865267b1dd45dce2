package app.dependencies

import content.ContentRequest

/** Hands a content request on to the module's pipeline (PluginRenviTroContentRequestHandler's contentHandler). */
typealias PluginEventHandler = suspend (ContentRequest) -> Unit
