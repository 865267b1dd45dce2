package content.pipeline

import content.ContentRequest
import content.Message

/**
 * Outcome of handling a content request.
 */
sealed class PipelineResult {
    /**
     * Carries a Message rather than a ContentRequest because directions builders are added too.
     */
    data class AddToContentStack(
        val contentRequest: Message,
        val isLinkClick: Boolean
    ) :
        PipelineResult()


    object Dismissed : PipelineResult()
    object Cleared : PipelineResult()
    /**
     * Only ContentRequest values can be not handled; the reason defaults to Ignored.
     */
    data class NotHandled(
        val contentRequest: ContentRequest,
        val reason: NotHandledReason = NotHandledReason.Ignored
    ) : PipelineResult()
}
