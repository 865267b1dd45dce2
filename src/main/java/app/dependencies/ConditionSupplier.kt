package app.dependencies

/** The state check's condition over the process's dependencies (ServiceLocatorFactory kind 1). */
class ConditionSupplier(val dependencies: EntryPointDependenciesImpl, val kind: Int)
