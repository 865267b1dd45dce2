/*
 * Single-method interface called with operator syntax as loader(request, callback); both the
 * callback's result and the loader's result are untyped.
 */
package app.content

import content.ContentRequest

/**
 * Runs a content request for a web page (ViewModelSupplier), handing the page's callback what the
 * request answers; its result is the supplier's result.
 */
fun interface ContentLoader {
    operator fun invoke(request: ContentRequest, callback: (Any?) -> Any?): Any?
}
