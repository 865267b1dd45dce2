/*
 * Tab configuration made of a list of tabs, whose entries may be null.
 */
package app.api

data class Tabbed(
    val tabInfos: ArrayList<TabInfo?>
) : TabConfiguration()
