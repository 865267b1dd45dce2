/*
 * A process-wide ConcurrentHashMap, so threads can add and remove bridges concurrently.
 */
package app.bridge

import java.util.concurrent.ConcurrentHashMap

/**
 * Bridges waiting for a reply from a dialog, by the id handed to the dialog in its arguments
 * ("javaScriptWebBridgeRegistryId").
 */
object BridgeRegistry {
    @JvmField
    val bridges: MutableMap<String, WebBridge> = ConcurrentHashMap()
}
