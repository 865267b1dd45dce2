/*
 * Loads web content data for a request on a background dispatcher, builds a web content context
 * for the given stack entry and publishes it through the view model's state LiveData. The entry's
 * old context is read before the new one replaces it, so its retained state can be handed on. The
 * page-show script runs only while the given pipeline is active.
 */
package content

import android.view.ViewGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import content.pipeline.ContentRequestPipeline as ContentPipeline
import content.stack.MutableContentStackEntry
import app.viewbinding.AppStateViewModel

internal suspend fun webRequestContinuation(
    viewModel: AppStateViewModel,
    state: ContentRequestRunner,
    scope: ContentRequest,
    holder: MutableContentStackEntry,
    pipeline: ContentPipeline,
    request: ContentRequest,
    isActivePipeline: (ContentPipeline) -> Boolean,
    updateToolbar: suspend (pageTitle: String) -> Unit,
    getFullScreenViewContainer: () -> ViewGroup?
) {
    val resultLiveData = viewModel.stateLiveData
    // The non-null assertion throws when the runner has no web content factory.
    val webContentFactory = state.webContentFactory!!
    val contentLoader = state.contentLoader

    val webContentData = withContext(Dispatchers.Default) {
        contentLoader.loadWebContentData(scope) }

    val webContentCtx = webContentFactory.createWebContent(
        holder,
        webContentData = webContentData,
        pipeline = pipeline,
        contentRenviTro = request.renviTro,
        isActivePipeline = isActivePipeline,
        updateToolbar = updateToolbar,
        getFullScreenViewContainer = getFullScreenViewContainer
    )

    val previous = holder.extraState
    val controller = webContentCtx.link

    // The new page takes over the state kept by the page it replaces.
    if (previous != null) {
        previous.link.let { controller.retainedState = it.retainedState }
    }

    holder.extraState = webContentCtx

    if (isActivePipeline(pipeline)) {

        controller.runJavascript(
            "window.kgoDeferred.add(\n    function () {\n        window.tordelor.triggerPageShow();\n    }\n); "
        )
    }

    // Setting a LiveData value needs the main thread, hence the switch.
    withContext(Dispatchers.Main.immediate) { resultLiveData.value = webContentCtx }
}
