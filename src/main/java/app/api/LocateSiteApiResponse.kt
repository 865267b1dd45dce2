/*
 * Holds a locate-site reply: untyped prompt data plus an optional summary.
 */
package app.api

data class LocateSiteApiResponse(val promptData: Map<*, *>, val summary: String?)
