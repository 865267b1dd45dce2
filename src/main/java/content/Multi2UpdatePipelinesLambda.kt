package content

import app.viewbinding.AppStateViewModel
import content.pipeline.PipelineConfig
import content.stack.ContentRequestOperation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

class Multi2UpdatePipelinesLambda(
    private val multi2: Multi2,
    private val pipelines: PipelineState
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The stack is cleared first so no content from the previous pipelines remains.
        multi2.contentRequestViewModelLookup.manipulate(ContentRequestOperation.ClearAll)
        val loaded = pipelines.pipelines
        val start = pipelines.activePipelineIndex
        // Each pipeline gets its own fresh AppStateViewModel.
        val pipelineViewModels = loaded.map { PipelineController.PipelineViewModel(it, AppStateViewModel()) }
        multi2.currentState = pipelineViewModels
        scope.launch {
            // Each tab's first event is awaited in index order. A pipeline that never emits holds
            // back every later tab and the collectors below.
            val startingMessages = pipelineViewModels.withIndex().map { (index, pipeline) ->
                val first = requests(pipeline.pipeline).first()
                val loadingContent = async {
                    multi2.handleContentRequest(first, pipeline)
                }
                // the first tab's content is loaded before the other tabs are started
                if (index == 0) loadingContent.await()
                Pair(first, loadingContent)
            }
            pipelineViewModels.withIndex().forEach { (index, pipeline) ->
                val startingMessage = startingMessages[index].first
                // Each later top of the tab's stack runs (the starting one ran above); collectLatest
                // cancels an unfinished handleContentRequest when a newer one arrives.
                launch {
                    requests(pipeline.pipeline).drop(1)
                        .collectLatest { event -> multi2.handleContentRequest(event, pipeline) }
                }
            }
        }
        // publish the new tabs and the starting tab index
        val contentViewModels = pipelineViewModels.map { it.contentViewModel }
        // Tabs are published without waiting for the coroutine above, so they may appear before
        // their content has loaded.
        val tabs = multi2.tabbedContentViewModel
        tabs.tabs.value = contentViewModels
        tabs.tabIndex.value = start
        tabs.tabIndex.value = start
    }

    /** The requests on top of [pipeline]'s content stack, each change once. */
    private fun requests(pipeline: PipelineConfig) =
        pipeline.stack.stackFlow.mapNotNull { it.lastOrNull() as? ContentRequest }.distinctUntilChanged()
}
