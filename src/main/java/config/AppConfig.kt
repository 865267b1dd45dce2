/*
 * Shared header values that are null until set; @Volatile makes each write visible to other
 * threads, and @JvmStatic exposes them to Java as statics.
 */
package config

/**
 * The Tordelor headers that the server hands the app and that each request sends back: the device
 * (from a hello response's X-Tordelor-Device) and the base URL.
 */
object AppConfig {
    @JvmStatic
    @Volatile
    var deviceHeader: String? = null

    @JvmStatic
    @Volatile
    var baseUrlHeader: String? = null
}
