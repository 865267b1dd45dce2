package checks

/** The first check of ServiceLocatorFactory kind 1's list. */
class DefaultCheck : Check
