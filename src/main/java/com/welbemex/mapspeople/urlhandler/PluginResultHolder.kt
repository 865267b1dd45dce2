/*
 * Exposes a FileCache instance publicly as pluginResultService.
 */
package com.welbemex.mapspeople.urlhandler

import pluginresult.FileCache

class PluginResultHolder(val pluginResultService: FileCache)
