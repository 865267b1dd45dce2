/*
 * Screens messages before they reach a content stack. A ContentRequest without a parent is first
 * linked to the newest stacked message, then passed to the ContentStackHandler only if that
 * handler says it can handle it. A DirectionsRequestBuilder is always stacked. Every NotHandled
 * result also goes to onNotHandled.
 */
package content.pipeline

import content.ContentRequest
import content.DirectionsRequestBuilder
import content.Message
import content.handler.ContentStackHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import logging.Log2

/**
 * Handles whether a ContentRequest should even be added to the content stack.
 */
class ContentRequestIntake(
    private val stackHandler: ContentStackHandler,
    contentRequest: ContentRequest?,
    private val onNotHandled: (PipelineResult.NotHandled) -> Unit,
) {
    /**
     * Replays only the four newest messages, so parent linking can see no further back than those.
     */
    private val contentStack = MutableSharedFlow<Message>(replay = 4)

    val intakeState = contentStack.asSharedFlow()

    init {
        // Kotlin runs initializers in declaration order, so this must stay below contentStack and
        // intakeState, which handle uses.
        contentRequest?.let { handle(it) }
    }

    fun handle(contentRequest: Message): PipelineResult {
        Log2.i("handleContentRequest() $contentRequest")

        val handleResult = when (contentRequest) {
            is ContentRequest -> {
                val requestToHandle = if (contentRequest.parentRequest == null) {
                    // Link the request to the most recent entry on the content stack
                    val lastRequest = intakeState.replayCache.lastOrNull()
                    // With a cache of [A, B], the copy gets parent B; with an empty cache, the
                    // parent stays null.
                    contentRequest.copy(parentRequest = lastRequest)
                } else {
                    contentRequest
                }
                if (stackHandler.canHandle(requestToHandle)) {
                    val handledPipelineResult =
                        stackHandler.handle(requestToHandle)
                    if (handledPipelineResult is PipelineResult.AddToContentStack) {
                        // Only an AddToContentStack result is stacked, and it is the handler's
                        // request, not the original one.
                        contentStack.tryEmit(handledPipelineResult.contentRequest)
                    }
                    handledPipelineResult
                } else {
                    PipelineResult.NotHandled(requestToHandle)
                }
            }

            is DirectionsRequestBuilder -> {
                contentStack.tryEmit(contentRequest)
                PipelineResult.AddToContentStack(contentRequest, isLinkClick = false)
            }
        }

        if (handleResult is PipelineResult.NotHandled) {
            onNotHandled(handleResult)
        }
        return handleResult
    }
}
