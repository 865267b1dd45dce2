/*
 * Hello request with optional query parameters, each name mapped to its list of values.
 */
package app.api

data class HelloApiRequest
    (
    val params: Map<String, List<String>>? = null,
)
    : ApiRequest()
