// Stand-in for com.mapbox.bindgen.Value of the Mapbox Maps SDK (not served on Maven Central).
// Not the real library: it only wraps the value that the code passes.
package com.mapbox.bindgen

class Value(val contents: Any?) {
    override fun equals(other: Any?) = other is Value && other.contents == contents
    override fun hashCode() = contents?.hashCode() ?: 0
    override fun toString() = contents.toString()

    companion object {
        @JvmStatic fun valueOf(value: String) = Value(value)
        @JvmStatic fun valueOf(value: Boolean) = Value(value)
        @JvmStatic fun valueOf(value: Double) = Value(value)
        @JvmStatic fun valueOf(value: Long) = Value(value)
    }
}
