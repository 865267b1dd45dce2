/*
 * Forwards a failure to the error handler, with null as the handler's second argument.
 */
package content

import errors.ContentRequestErrorHandler

suspend fun handleError(
    contentRequestErrorHandler: ContentRequestErrorHandler,
    throwable: Throwable
) {
    contentRequestErrorHandler.handle(
        throwable,
        null
    )
}
