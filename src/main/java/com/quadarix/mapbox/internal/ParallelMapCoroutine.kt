package com.quadarix.mapbox.internal

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Maps the provided [transform] over all elements of this [List] in parallel and returns the results.
 *
 * @param T The type of elements in the list.
 * @param R The type of elements in the resulting list.
 * @param transform The transformation function to apply to each element.
 * @return A List containing the non-null transformed elements.
 */
internal suspend fun <T, R : Any> List<T>.parallelMap(
    transform: suspend (T) -> R?
): List<R> {
    // The coroutineScope does not return until every async child has finished. If one transform
    // throws, its siblings are cancelled and the exception propagates.
    return coroutineScope { // Ensures that all concurrent operations complete before returning
        // Results keep the input order because awaiting follows list order, not completion order.
        // Null results are dropped, so the output can be shorter than the input.
        this@parallelMap
            .map { element -> // Map each element to a coroutine task
                async { // Launch a coroutine for each element
                    transform(element) // Apply the transformation
                }
            }
            .mapNotNull { deferred ->
                deferred.await() // Await the result of each coroutine
            }
    }
}
