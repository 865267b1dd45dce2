/*
 * Chooses, for each entry, between native content, a fresh web load and the content factory, in
 * that order, and keeps the toolbar in step for the active pipeline only.
 */
package content

import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import app.nativecontent.viewmodels.NativeContent
import app.viewbinding.AppStateViewModel
import content.pipeline.ContentRequestPipeline
import content.stack.BaseStackEntry
import content.stack.MutableContentStackEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a content-stack entry: the view model that [contentFactory] makes for it becomes the
 * controller's shown state, and the active pipeline's toolbar takes the entry's title. A native
 * module's entry shows the content that [nativeContent] makes for it, with its toolbar's title. A page
 * entry not yet shown takes the web branch (handleWebRequest): [contentLoader] loads its content and
 * [webContentFactory] makes its web content from it.
 */
class ContentRequestRunner internal constructor(
    private val nativeContent: suspend (BaseStackEntry, ContentRequestPipeline) -> NativeContent? = { _, _ -> null },
    internal val webContentFactory: WebPageContentFactory? = null,
    internal val contentLoader: ContentLoader = ContentLoader(),
    private val contentFactory: (
        BaseStackEntry,
        ContentRequestPipeline,
        (ContentRequestPipeline) -> Boolean,
        () -> ViewGroup?,
    ) -> ViewModel,
) {
    suspend fun run(
        request: BaseStackEntry,
        controller: AppStateViewModel,
        pipeline: ContentRequestPipeline,
        isActivePipeline: (ContentRequestPipeline) -> Boolean,
        getFullScreenViewContainer: () -> ViewGroup?,
        updateToolbar: suspend (String) -> Unit,
    ) {
        // Asked first for every entry; the default maker returns null, so without one every entry
        // falls to the web branch or the factory.
        val native = nativeContent(request, pipeline)
        // extraState is null only until a view model is kept on the entry, so a page whose view
        // model is already kept skips the load and goes through contentFactory instead.
        if (native == null && webContentFactory != null && request is MutableContentStackEntry && request.extraState == null) {
            handleWebRequest(request, controller, pipeline, isActivePipeline, updateToolbar, getFullScreenViewContainer)
        } else {
            // Native content wins when present; contentFactory is called only inside showContent,
            // on the main thread.
            showContent(controller) { native?.viewModel ?: contentFactory(request, pipeline, isActivePipeline, getFullScreenViewContainer) }
        }
        // Background pipelines keep the toolbar of the tab on screen.
        if (isActivePipeline(pipeline)) {
            (native?.toolbarViewModel?.title ?: request.request().link().title())?.let { updateToolbar(it) }
        }
    }

    /** The web branch: the page's content is loaded, and its web content shown. */
    internal suspend fun handleWebRequest(
        request: MutableContentStackEntry,
        controller: AppStateViewModel,
        pipeline: ContentRequestPipeline,
        isActivePipeline: (ContentRequestPipeline) -> Boolean,
        updateToolbar: suspend (String) -> Unit,
        getFullScreenViewContainer: () -> ViewGroup?,
    ) {
        // Throws ClassCastException when the entry holds a message that is not a ContentRequest.
        val contentRequest = request.request() as ContentRequest
        webRequestContinuation(
            controller, this, contentRequest, request, pipeline, contentRequest, isActivePipeline, updateToolbar, getFullScreenViewContainer,
        )
    }

    /** The shown state is set on the main thread, where its observers read it. */
    private suspend fun showContent(controller: AppStateViewModel, content: () -> ViewModel) {
        // Main.immediate runs at once when already on the main thread, instead of queueing a new
        // dispatch.
        withContext(Dispatchers.Main.immediate) {
            // The view model is created inside this block, so contentFactory runs on the main
            // thread too.
            controller.stateLiveData.value = content()
        }
    }
}
