/*
 * Passes the held exception to the sequencer's content request error handler, with null as second
 * argument.
 */
package app.api

class HelloWithLocationErrorHandler(
    private val sequencer: ApiSequencer2,
    private val exception: Throwable
) {
    suspend fun run() {
        sequencer.contentRequestErrorHandler.handle(exception, null)
    }
}
