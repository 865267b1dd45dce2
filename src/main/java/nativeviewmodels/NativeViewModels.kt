/*
 * Turns a stack entry's request URL into a module name relative to the server base, then asks that
 * module's factory for native content.
 */
package nativeviewmodels

import app.nativecontent.viewmodels.NativeContent
import content.stack.BaseStackEntry
import content.stack.ContentStack
import java.net.URI
import url.KgoUrlCreator

/**
 * The native content of a content request for a native module (kgo://web/<module>, which
 * KgoUrlCreator reads as <base>/<module> on the app's server): the view model and toolbar that the
 * module's factory in [factories] makes for the tab's [stack]. Null for any other page, and when the
 * factory offers no content: the page stays web content.
 */
internal suspend fun createViewModelFromNativeContentRequest(
    entry: BaseStackEntry,
    stack: ContentStack,
    factories: Map<String, suspend (ContentStack) -> NativeContent?>,
): NativeContent? {
    // Without a known base URL, no page counts as native.
    val base = KgoUrlCreator.baseUrl ?: return null
    // The module is the first segment of the page's path under the base's path.
    val path = runCatching { URI(entry.request().link().rawUrl).path }.getOrNull() ?: return null
    val module = path.removePrefix(URI(base).path.orEmpty().removeSuffix("/")).trimStart('/').substringBefore('/')
    // A module with no factory gives null.
    return factories[module]?.invoke(stack)
}
