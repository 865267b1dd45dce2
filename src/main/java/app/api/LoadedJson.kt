/*
 * A result that carries raw JSON text; only the string is stored.
 */
package app.api

data class LoadedJson<T>(val json: String) : ResultBase<T>()
