package content

import content.pipeline.ContentRequestPipelineCreator
import content.pipeline.PipelineConfig
import app.network.HttpRequestParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

class PreferenceWriter(
    coroutineScope: CoroutineScope,
    private val contentRequestPipelineCreator: ContentRequestPipelineCreator,
) : Condition {
    /**
     * Coroutines launched here run on the main dispatcher, including the pipeline switch in
     * isSatisfied and the request in loadContent.
     */
    val scope = coroutineScope + Dispatchers.Main

    /** The creator of the tabs' pipelines, as the coordinator makes them. */
    internal val pipelineFactory get() = contentRequestPipelineCreator

    private val pipelineStateMutable = MutableSharedFlow<PipelineState>()
    internal val pipelineStateFlow: SharedFlow<PipelineState> =
        pipelineStateMutable.asSharedFlow()

    /**
     * Starts eagerly with an empty list and index -1, so every lookup of the active pipeline
     * yields null until a real state is emitted.
     */
    internal val pipelineStateShared: StateFlow<PipelineState> =
        pipelineStateMutable.stateIn(
            coroutineScope,
            SharingStarted.Eagerly,
            PipelineState(emptyList(), -1)
        )

    /** The tabs' pipelines and the active one, as the coordinator reads them. */
    internal val state: StateFlow<PipelineState> get() = pipelineStateShared

    /** Makes [pipelines] the tabs, the first one active. */
    suspend fun setPipelines(pipelines: List<PipelineConfig>) {
        pipelineStateMutable.emit(PipelineState(pipelines, 0))
    }

    /**
     * Sends every tab its first page anew, in place of its whole stack (the tabs as they start); as a menu's
     * request, which the web handler puts on the stack (it leaves an in-app page's own links to the page).
     */
    fun reset() {
        pipelineStateShared.value.pipelines.forEach { pipeline ->
            val first = pipeline.stack.stackFlow.value.firstOrNull()?.link() ?: return@forEach
            first.url?.let { pipeline.intake.handle(ContentRequest(first, HttpRequestParams(it), origin = ContentRequest.Origin.MENU, stackManipulation = ContentStackManipulation.ReplaceAll)) }
        }
    }

    /** Sends every tab its first page again. */
    fun refresh() {
        pipelineStateShared.value.pipelines.forEach { dispatchUrlRequest(it, true) }
    }

    /** Sends [pipeline] its first page again. */
    fun reload(pipeline: PipelineConfig) {
        dispatchUrlRequest(pipeline, false)
    }

    /**
     * Does nothing while no pipeline is active. A different index only switches the active
     * pipeline; a request is dispatched only when the index is already active.
     */
    internal suspend fun selectPipeline(index: Int, shouldDispatch: Boolean, refresh: Boolean) {
        val pipelineState = pipelineStateShared.value
        val pipelines = pipelineState.pipelines
        val activePipelineIndex = pipelineState.activePipelineIndex
        val pipeline = pipelines.getOrNull(activePipelineIndex) ?: return

        // Change the pipeline index if it isn't currently active
        if (index != activePipelineIndex) {
            pipelineStateMutable.emit(PipelineState(pipelines, index))
            return
        }

        // If the pipeline is already active, we can send a request to kick it off again.
        if (shouldDispatch) dispatchUrlRequest(pipeline, refresh)
    }

    /** Switches to the pipeline at [index] (the tab switch) without sending it a request. */
    fun selectTab(index: Int) {
        scope.launch { selectPipeline(index, false, false) }
    }

    fun loadContent(contentRequest: Message) {
        // The index is read before launching, so the request targets the pipeline that was active
        // at call time, even if it changes before the coroutine runs.
        val activePipelineIndex = pipelineStateShared.value.activePipelineIndex
        scope.launch {
            addContentRequestToPipeline(activePipelineIndex, false, contentRequest)
        }
    }

    /**
     * Hands [request] to the intake of the pipeline at [index] (the active one when [index] is
     * negative) once there are pipelines; an index
     * past the end drops it. With [refresh] set, it first waits until that pipeline's stack holds
     * an entry.
     */
    private suspend fun addContentRequestToPipeline(index: Int, refresh: Boolean, request: Message) {
        val state = pipelineStateShared.first { it.pipelines.isNotEmpty() }
        val pipeline = state.pipelines.getOrNull(if (index < 0) state.activePipelineIndex else index) ?: return
        if (refresh) pipeline.stack.depth.first { it > 0 }
        pipeline.intake.handle(request)
    }

    private fun dispatchUrlRequest(pipeline: PipelineConfig, refresh: Boolean) {
        // The pipeline's URL is the link of the first entry of its stack; an empty stack or an
        // invalid URL sends nothing. No pipeline holds a web-only mode, so [refresh] changes nothing.
        val currentUrlRequest = pipeline.stack.stackFlow.value.firstOrNull()?.link() ?: return
        currentUrlRequest.url?.let {
            val httpRequestParams = HttpRequestParams(it)
            val contentRequest =
                ContentRequest(
                    currentUrlRequest,
                    httpRequestParams,
                    ContentRequest.Type.DEFAULT
                )

            pipeline.intake.handle(contentRequest)
        }
    }

    override fun isSatisfied(): Boolean {
        val pipelineState = pipelineStateShared.value
        val pipelines = pipelineState.pipelines
        val activePipelineIndex = pipelineState.activePipelineIndex
        var pipeline = pipelines.getOrNull(activePipelineIndex)
        // Returns false only when index 0 is active and its executor is not satisfied. Otherwise
        // it asks to switch to pipeline 0 and dispatches pipeline 0 directly, returning true
        // before the switch lands. With the initial index -1 the switch is skipped, since
        // selectPipeline finds no active pipeline.
        if (pipeline?.stack?.isSatisfied() == true) {
            return true
        } else if (activePipelineIndex != 0) {
            scope.launch {
                selectPipeline(0, false, false)
            }
            pipelines.getOrNull(0)?.let { dispatchUrlRequest(it, false) }
            return true
        } else {
            return false
        }
    }
}
