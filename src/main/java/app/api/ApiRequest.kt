package app.api

/**
 * A request to one of the site's JSON APIs, with its query parameters.
 */
sealed class ApiRequest
