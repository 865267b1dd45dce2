/*
 * Extension helpers for reading a page's bridge call; the scheme test compares exactly with
 * "garlelix", with no case folding here.
 */
package garlelix

import content.ContentRequest
import content.requesthandler.ContentRequestHandler

/*
 * How the bridge handlers read a page's bridge call, garlelix://module/path?query: the module is
 * the request's "path" and the path its "url", as in garlelix://console/log → "console", "/log".
 */

/** A call of the page's JavaScript bridge rather than a page to show. */
internal val ContentRequest.isBridgeRequest: Boolean get() = url.scheme == "garlelix"

/**
 * Both helpers pass a null on, so a handler has to cope with a call that lacks a module or a path.
 */
internal fun ContentRequest.requestPath(): String? = url.action

internal fun ContentRequest.requestUrl(): String? = url.toUri().path

/** Fails when the handler is given a request that it does not take. */
internal fun ContentRequestHandler.onHandleContentRequest(contentRequest: ContentRequest) =
    ContentRequestHandler.checkRequest(this, contentRequest)
