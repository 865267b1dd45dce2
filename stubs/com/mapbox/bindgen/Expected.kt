// Stand-in for com.mapbox.bindgen.Expected / None of the Mapbox Maps SDK (not served on Maven
// Central). Not the real library: a result that holds either a value or an error.
package com.mapbox.bindgen

class Expected<E, V> private constructor(val error: E?, val value: V?) {
    val isError get() = error != null
    val isValue get() = error == null

    companion object {
        @JvmStatic fun <E, V> value(value: V) = Expected<E, V>(null, value)
        @JvmStatic fun <E, V> error(error: E) = Expected<E, V>(error, null)
    }
}

class None private constructor() {
    companion object {
        @JvmStatic fun getInstance() = INSTANCE
        private val INSTANCE = None()
    }
}
