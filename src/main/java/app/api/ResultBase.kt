/*
 * A when over a result can cover every case: Success carries the data, while Loading and Failed
 * are singletons compared by identity.
 */
package app.api

/**
 * A result of an API request on its way: loading, the raw JSON text ([LoadedJson]), the parsed
 * data, or a failure.
 */
sealed class ResultBase<out T> {
    data class Success<out T>(val data: T) : ResultBase<T>()

    /** A request has started and its answer has not arrived yet. */
    object Loading : ResultBase<Nothing>()

    /** The request gave no body, or its body held no data. */
    object Failed : ResultBase<Nothing>()
}
