/*
 * Pairs the general API result with optional data of type T for one endpoint.
 */
package app.api

data class ApiResponse<T>(
    val generalApiResponse: ApiResult,
    val endpointDataResponse: T?
)
