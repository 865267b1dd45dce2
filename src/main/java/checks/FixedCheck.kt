package checks

import app.dependencies.DefaultCheckSource

/** The last check of the list, on a fixed source (ServiceLocatorFactory kind 1). */
class FixedCheck(val source: DefaultCheckSource) : Check
