package callbacks

import app.dependencies.EntryPointDependenciesImpl

/** The context check's callback over the process's dependencies (ServiceLocatorFactory kind 1). */
class CheckCallback(val dependencies: EntryPointDependenciesImpl, val kind: Int)
