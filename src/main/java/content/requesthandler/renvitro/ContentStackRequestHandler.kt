/*
 * Routes a request to another entry already on the content stack. canHandle accepts it only when
 * the stack has a name, the request path differs from that name, and the lookup callback finds an
 * index for the path. handle passes that index and the request to the selection callback.
 */
package content.requesthandler.renvitro


import app.dependencies.ActivityCallback
import app.dependencies.ItemSelectionHandler
import content.ContentRequest
import content.requesthandler.ContentRequestHandler
import content.pipeline.PipelineResult
import content.stack.ContentStack

// Handles requests whose path names another known entry of the content stack: moves to its position
class ContentStackRequestHandler(
    private val contentStack: ContentStack,
    private val indexLookup: ActivityCallback,
    private val presenter: ItemSelectionHandler
) : ContentRequestHandler {

    override fun handle(contentRequest: ContentRequest): PipelineResult {
        ContentRequestHandler.checkRequest(this, contentRequest)
        // canHandle only accepts requests with a path and a found index. The !! and the fallback
        // to 0 matter only if handle runs without that check.
        val position = indexLookup(contentRequest.url.path()!!) ?: 0
        presenter(position, contentRequest)
        return PipelineResult.Cleared
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        val exists = contentStack.stackName?.let { name ->
            contentRequest.url.path()?.let { targetPath ->
                name != targetPath && indexLookup(targetPath) != null
            }
        } ?: false
        return exists
    }
}
