package app.links

/** The plugin registry's names for the pipeline's URL. */
typealias LinkTarget = link.ParsedUrl

typealias ParsedUrl = link.ParsedUrl
