/*
 * Pairs a base URL, passed on to SwitchBase, with a full URL.
 */
package app.network

data class LocationSwitch(
    override val baseUrl: String,
    val fullUrl: String
) : SwitchBase(baseUrl)
