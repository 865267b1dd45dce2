/*
 * A closed hierarchy, so a when over it can be exhaustive.
 */
package app.api

/**
 * The tab bar of a hello response: [Tabbed] with its tabs, or [EmptyResultSingleton] when the
 * response gives no tabs.
 */
sealed class TabConfiguration

object EmptyResultSingleton : TabConfiguration()
