package content.pipeline

/**
 * Why a request was not handled; only PluginNotFound is shown to the user.
 */
enum class NotHandledReason { Cancelled, Unsupported, Blocked, Redirected, External, Ignored, PluginNotFound }
