package app.dependencies

/**
 * The function that ServiceLocatorFactory kind 2 hands to the API sequencer as its loaded
 * pipeline; the sequencer holds it without calling it.
 */
class LoadedPipeline(val dependencies: EntryPointDependenciesImpl, val kind: Int) : Function<Any?>
