/*
 * Groups six nullable endpoint strings, one per API operation.
 */
package app.api

data class ApiEndpoints(
    val siteConfig: String?,
    val menus: String?,
    val locateSite: String?,
    val registerDevice: String?,
    val unregisterDevice: String?,
    val outboundLink: String?
)
