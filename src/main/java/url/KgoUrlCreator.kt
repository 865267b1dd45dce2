package url

/**
 * Holds the app's base URL and config, against which kgo URLs are created. [init] must run first
 * (the application does it at start); ModuleActivity checks it.
 */
object KgoUrlCreator {
    @JvmStatic
    var baseUrl: String? = null
        private set

    @JvmStatic
    var appConfig: Map<String, Any?>? = null
        private set

    @JvmStatic
    fun init(baseUrl: String?, appConfig: Map<String, Any?>) {
        this.baseUrl = baseUrl
        this.appConfig = appConfig
    }
}
