package app.dependencies

/** The fixed check's source (ServiceLocatorFactory kind 1). */
object DefaultCheckSource
