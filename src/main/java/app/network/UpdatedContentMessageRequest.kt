/*
 * Carries only a base URL for an updated-content message request.
 */
package app.network

data class UpdatedContentMessageRequest(
    val baseUrl: String,
)
