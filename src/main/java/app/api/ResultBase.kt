package app.api

/**
 * A result of an API request on its way: the raw JSON text ([LoadedJson]) or the parsed data.
 */
sealed class ResultBase<out T> {
    data class Success<out T>(val data: T) : ResultBase<T>()
}
