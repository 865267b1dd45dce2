/*
 * Pairs a URI with a deferred that completes with an optional string.
 */
package app.api

import kotlinx.coroutines.CompletableDeferred

data class HelloRequest(val uri: String, val completableDeferred: CompletableDeferred<String?>)
