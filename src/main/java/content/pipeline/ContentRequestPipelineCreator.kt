package content.pipeline

import content.ContentRequest
import content.EdgeData
import content.Transition
import content.handler.ContentStackHandler
import content.stack.ContentStack
import content.stack.ContentStackLookup
import content.stack.ContentRequestOperation
import content.stack.StackChange
import app.network.HttpRequestParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import link.ParsedUrl

class ContentRequestPipelineCreator(
    private val coroutineScope: CoroutineScope,
    private val filterFunction: (Boolean, String) -> ContentStack,
    private val tabRequestMapper: (ContentStack) -> EdgeData,
    private val modalRequestMapper: (ContentStack) -> EdgeData,
    private val tabContentRequestViewModelLookup: ContentStackLookup,
    private val modalContentRequestViewModelLookup: ContentStackLookup,
    private val onNotHandledCallback: (PipelineResult.NotHandled) -> Unit,
) {

    /** The scope that the tabs' pipelines run in. */
    val scope: CoroutineScope get() = coroutineScope

    /** Makes the content stack named [name] (of the modal when [modal] is set, else of a tab): the owner's createContentStack. */
    fun stackProvider(modal: Boolean, name: String): ContentStack = filterFunction(modal, name)

    /** The route table of a tab's [stack]. */
    fun partsProvider(stack: ContentStack): EdgeData = tabRequestMapper(stack)

    /** Hands each change of a tab's stack on: a pop goes back through the tab's intake (PopFilteringCollector, ContentStackConfigContinuation). */
    val history = StackHistory()

    inner class StackHistory {
        suspend fun record(intake: ContentRequestIntake, change: StackChange) =
            PopFilteringCollector(FlowCollector<StackChange> {
                ContentStackConfigContinuation(this@ContentRequestPipelineCreator, intake, tabContentRequestViewModelLookup)(it)
            }).emit(change)
    }

    fun createIntake(stackHandler: ContentStackHandler, parsedUrl: ParsedUrl?): ContentRequestIntake {
        // Without a URL there is no initial request, and the intake starts with an empty stack.
        val initialContentRequest = parsedUrl?.url?.let { link ->
            val httpRequestParams = HttpRequestParams(link)
            // Only the exact string "none" disables the transition; any other value, including
            // null, gives the default.
            val type = if (parsedUrl.transition == "none") Transition.None else Transition.Default
            ContentRequest(
                renviTro = parsedUrl,
                httpParams = httpRequestParams,
                transition = type,
            )
        }
        return ContentRequestIntake(
            stackHandler = stackHandler,
            contentRequest = initialContentRequest,
            onNotHandled = onNotHandledCallback
        )
    }

    /**
     * A pipeline on a content stack of its own: the modal's ([isModal]) or a tab's route table takes
     * its requests, the first being [parsedUrl]'s.
     */
    fun createPipeline(isModal: Boolean, parsedUrl: ParsedUrl?): ContentRequestPipeline {
        val stack = stackProvider(isModal, if (isModal) "modal" else "tab")
        val routes = (if (isModal) modalRequestMapper else tabRequestMapper)(stack)
        return ContentRequestPipeline(coroutineScope, createIntake(routes.source, parsedUrl), stack)
    }

    /**
     * Static so a continuation can route events without holding creator state; the creator
     * parameter is unused here.
     */
    companion object {

        /**
         * Replaces the looked-up content stack with the event's requests and hands the
         * event's request back to the intake.
         */
        suspend fun routeRequests(
            creator: ContentRequestPipelineCreator,
            intake: ContentRequestIntake,
            event: StackChange,
            lookup: ContentStackLookup,
        ) {
            val stack = event.removed
            // The looked-up stack is cleared to the event's requests before the request is
            // re-handled, so the intake sees the updated stack.
            lookup.manipulate(ContentRequestOperation.Clear(stack))

            val newContentRequest = when (val request = event.request) {
                is ContentRequest -> {
                    // The copy is its own parent, so the intake does not relink it to the last
                    // replayed entry.
                    val requestCopy = request.copy(transition = Transition.Pop, parentRequest = request)
                    requestCopy
                }

                else -> {
                    // Non-ContentRequest messages are handed back unchanged; a pop that empties
                    // the stack hands back nothing.
                    request ?: return
                }
            }
            intake.handle(newContentRequest)
        }
    }

}
