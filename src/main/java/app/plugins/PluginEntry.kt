package app.plugins

import app.integration.Plugin

/** The registry's names for a registered plugin. */
typealias PluginEntry = Plugin

typealias PluginMatch = Plugin

typealias PluginKey = Plugin
