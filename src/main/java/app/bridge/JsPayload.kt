package app.bridge

/**
 * What the page's JavaScript callback receives: the call's id, its status and the reply as JSON
 * text.
 */
data class JsPayload(val callbackId: Int, val status: Int, val json: String)
