/*
 * Coordinates the content pipelines behind a tabbed screen. Nothing runs until init is called: it
 * starts two collectors on the main-dispatched scope, one rebuilding pipelines when the state's
 * pipeline list changes and one moving the tab index to the active pipeline. handleContentRequest
 * looks up the request's view model and passes it to the runner, together with callbacks built on
 * this controller, while the pipeline is marked as loading. As a Condition, the controller also
 * clears an open full-screen view.
 */
package content

import activity.ActivityLifecycleMonitor
import android.view.View
import android.view.ViewGroup
import app.toolbar.ToolbarViewModel
import app.ids.ViewIds
import app.viewbinding.AppStateViewModel
import app.viewbinding.TabbedViewModel
import app.viewbinding.WebContentViewModel
import errors.ContentRequestErrorHandler
import content.pipeline.PipelineConfig
import content.stack.ContentRequestOperation
import content.stack.ContentStackLookup
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

class PipelineController internal constructor(
    coroutineScope: CoroutineScope,
    pipelineState: StateFlow<PipelineState>,
    internal val tabbedContentViewModel: TabbedViewModel,
    val toolbarViewModelFactory: () -> ToolbarViewModel?,
    refreshRequests: MutableSharedFlow<Unit>,
    val activityLifecycleMonitor: ActivityLifecycleMonitor,
    val contentRequestRunner: ContentRequestRunner,
    val contentRequestErrorHandler: ContentRequestErrorHandler,
    val contentRequestViewModelLookup: ContentStackLookup
) : Condition {

    /**
     * Exposes the mutable flow read-only, so holders of the controller cannot emit refreshes
     * through this property.
     */
    val refreshRequests: SharedFlow<Unit> = refreshRequests

    /**
     * The Main dispatcher is added so that init's collectors, which write view-model values, run
     * on the main thread.
     */
    val scope = coroutineScope + Dispatchers.Main

    /**
     * Until the upstream emits, readers see an empty state with index -1; init's tab collector
     * passes that -1 on to tabIndex.
     */
    val pipelineState: StateFlow<PipelineState> =
        pipelineState.stateIn(coroutineScope, SharingStarted.Lazily, PipelineState(emptyList(), -1))

    /**
     * InitCoroutine sets this to each new state's pipeline list.
     */
    var pipelines: Any = emptyList<Any>()

    /** The tabs' pipelines with the content view model that each shows. */
    var currentState: List<PipelineViewModel> = emptyList()

    /**
     * Lifecycle events pass through three wrapping flows, with ModuleActivityFilterFlow innermost.
     */
    val activityEvents: Flow<String> =
        PageVisibilityScriptFlow(LifecycleStateFlow(ModuleActivityFilterFlow(activityLifecycleMonitor.lifecycleEvents)))

    /**
     * Returns null unless the selected tab is an AppStateViewModel whose screen is web content.
     */
    fun currentTabViewModel(): WebContentViewModel? {
        val contentViewModel = tabbedContentViewModel.selection.value as? AppStateViewModel
        return contentViewModel?.stateLiveData?.value as? WebContentViewModel
    }

    // Closes the full-screen custom view if it currently shows anything.
    override fun isSatisfied(): Boolean {
        val currentActivity = activityLifecycleMonitor.currentActivityFlow.value
        val fullScreenView =
            currentActivity?.findViewById<ViewGroup>(ViewIds.screen_view_model_custom_view)

        // Example: a container holding two views is emptied and hidden and true is returned; an
        // empty or missing container is left alone and gives false.
        return fullScreenView?.takeIf { it.childCount > 0 }?.let {
            it.removeAllViews()
            it.visibility = View.GONE
            true
        } ?: false
    }

    fun init() {
        // Each call to init launches another pair of collectors.
        scope.launch {
            InitCoroutine(this@PipelineController).run()
        }
        // The shown tab follows the active pipeline (MappedFlowCollector, then TabSelectionCollector, init$3).
        scope.launch {
            // distinctUntilChanged stops state changes that leave the index the same from
            // rewriting tabIndex.
            flow<Int> { pipelineState.collect(MappedFlowCollector(this)) }.distinctUntilChanged().collect { tabbedContentViewModel.tabIndex.value = it }
        }
    }

    suspend fun handleContentRequest(request: ContentRequest, pipelineViewModel: PipelineViewModel) {
        val pipeline = pipelineViewModel.pipeline
        val contentViewModel = pipelineViewModel.contentViewModel
        // A missing entry makes the !! throw before the pipeline is marked as loading and outside
        // the try, so the exception reaches the caller.
        val requestViewModel = contentRequestViewModelLookup.manipulate(ContentRequestOperation.Get(request))!!
        // The flag is set just before the try, so the finally resets it on success, error or
        // cancellation.
        pipelineViewModel.isLoadingContent = true
        try {
            contentRequestRunner.run(
                requestViewModel,
                contentViewModel,
                pipeline,
                IsActivePipelineFunction(this),
                FullScreenViewContainerFunction(this),
                UpdateToolbarFunction(this)
            )
        } catch (e: Throwable) {
            // Cancellation is rethrown so the calling coroutine still cancels; every other error
            // is handled here and not rethrown.
            if (e is CancellationException) throw e
            // Errors are reported on the request's own scope.
            requestViewModel.coroutineScope.launch {
                handleError(contentRequestErrorHandler, e)
            }
        } finally {
            pipelineViewModel.isLoadingContent = false
        }
    }

    /**
     * Because isLoadingContent is a constructor var, equals and hashCode include it, so flipping
     * the flag changes how this instance compares.
     */
    data class PipelineViewModel(
        val pipeline: PipelineConfig,
        val contentViewModel: AppStateViewModel,
        var isLoadingContent: Boolean = false
    )
}
