package app.bridge

import org.json.JSONObject

/** A reply to the page's bridge call [callbackId]: its [status] and the JSON [data]. */
data class BridgeMessage(val callbackId: Int, val data: JSONObject?, val status: Int)
