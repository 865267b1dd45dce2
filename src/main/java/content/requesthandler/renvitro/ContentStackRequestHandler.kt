package content.requesthandler.renvitro

import app.camera.CameraUpdates
import app.dependencies.ActivityCallback
import app.dependencies.ItemSelectionHandler
import content.ContentRequest
import content.pipeline.ContentRequestHandler
import content.pipeline.PipelineResult
import content.stack.ContentStack

// Handles requests whose path names another known entry of the content stack: moves to its position
class ContentStackRequestHandler(
    private val contentStack: ContentStack,
    private val indexLookup: ActivityCallback,
    private val presenter: ItemSelectionHandler
) : ContentRequestHandler {

    override fun handleContentRequest(contentRequest: ContentRequest): PipelineResult {
        CameraUpdates.checkRequest(this, contentRequest)
        // A path with no index falls back to position 0. A null path throws, and
        // canHandleContentRequest rejects a null path.
        val position = indexLookup(contentRequest.url.path()!!) ?: 0
        presenter(position, contentRequest)
        return PipelineResult.Cleared
    }

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        // The stack's own path is excluded, and a request is accepted only when the stack has a
        // name, the URL has a path, and that path has an index.
        val exists = contentStack.stackName?.let { name ->
            contentRequest.url.path()?.let { targetPath ->
                name != targetPath && indexLookup(targetPath) != null
            }
        } ?: false
        return exists
    }
}
