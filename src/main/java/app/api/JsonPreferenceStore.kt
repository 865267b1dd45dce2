/*
 * Reads stored JSON strings by key and maps them. The provider is called on every read, so the
 * preferences are fetched each time, and the mapper's exceptions reach the caller.
 */
package app.api

import android.content.Context
import android.content.SharedPreferences

/** The stored API responses (JSON strings under keys such as "helloResponseJson"). */
class JsonPreferenceStore(@JvmField val prefsProvider: () -> SharedPreferences) {
    constructor(context: Context) : this({
        context.getSharedPreferences("json_preferences", Context.MODE_PRIVATE)
    })

    /** The response stored under [key], read with [mapper]; null when none is stored. */
    fun <T> get(key: String, mapper: (String) -> T): T? = prefsProvider().getString(key, null)?.let(mapper)
}
