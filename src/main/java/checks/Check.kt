package checks

/**
 * One check of the list that ServiceLocatorFactory kind 1 makes (run in list order: default,
 * context, state, fixed). No file of the tree reads a check's result, so a check holds only what it
 * is given.
 */
interface Check
