/*
 * A locate-site request whose optional parameters map each key to several values.
 */
package app.api

data class LocateSiteApiRequest(
    val params: Map<String, List<String>>? = null
) : ApiRequest()
