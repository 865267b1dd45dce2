package checks

/** The checks of ServiceLocatorFactory kind 1, in the order they run. */
class CustomScrollView(val checks: List<Check>)
