package tordelor.content.modal

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.api.SiteConfigApiResponse
import content.ContentRequest
import content.ContentRequestRunner
import errors.ContentRequestErrorHandler
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import logging.Log2
import content.pipeline.ContentRequestPipelineCreator
import content.stack.ContentStackLookup
import java.util.UUID

/**
 * Coordinates the display of modal content.
 *
 * A single shared `ContentDialogFragment` is created on first use and reused
 * for every later request.
 *
 * @property modalDependenciesRegistry Storage for the dependencies handed to the modal fragment.
 * @property siteConfig Site configuration flow.
 * @property contentRequestErrorHandler Handler for navigation failures.
 * @property showBlock Suspended function that supplies the activity hosting the modal.
 * @property contentRequestPipelineCreator Factory for the modal's request pipeline.
 * @property contentRequestRunner Runner for content requests.
 * @property contentRequestViewModelLookup Lookup of content view models.
 * @property shouldObscureContents Whether the modal's contents should be obscured.
 */
class ModalContentPresenter(
    coroutineScope: CoroutineScope,
    private val modalDependenciesRegistry: ModalDependenciesRegistry,
    private val siteConfig: Flow<SiteConfigApiResponse>,
    private val contentRequestErrorHandler: ContentRequestErrorHandler,
    private val showBlock: suspend () -> FragmentActivity,
    private val contentRequestPipelineCreator: ContentRequestPipelineCreator,
    private val contentRequestRunner: ContentRequestRunner,
    private val contentRequestViewModelLookup: ContentStackLookup,
    private val shouldObscureContents: () -> Boolean,
) {
    
    /**
     * All work runs on the main dispatcher, which is what keeps the unsynchronized cachedFragment
     * and pendingFragment fields consistent between coroutines.
     */
    private val coroutineScope = coroutineScope + Dispatchers.Main
    
    internal var cachedFragment: ContentDialogFragment? = null
    private var pendingFragment: CompletableDeferred<ContentDialogFragment>? = null

    private val _events = MutableSharedFlow<Unit>()
    val events = _events.asSharedFlow()
    
    /**
     * Returns the shared modal fragment, attaching a new one if necessary.
     */
    private suspend fun resolveFragment(): ContentDialogFragment {
        cachedFragment?.let {
            return it
        }
        val fragment = showModal()
        cachedFragment = fragment
        return fragment
    }
    
    /**
     * Shows the modal fragment once and suspends until it has attached.
     */
    private suspend fun showModal(): ContentDialogFragment {
        // pendingFragment is set before the first suspension in showBlock, so a second caller
        // arriving meanwhile awaits the same deferred instead of showing a second fragment.
        val deferred = pendingFragment ?: run {
            val newDeferred = CompletableDeferred<ContentDialogFragment>()
            pendingFragment = newDeferred
            val activity = showBlock.invoke()
            val pipeline = contentRequestPipelineCreator.createPipeline(true, null)
            val onAttached: (ContentDialogFragment) -> Unit = { fragment -> newDeferred.complete(fragment) }
            // Both dismiss paths clear the cache and the pending deferred, so the next show()
            // builds or finds a fragment again instead of reusing a dismissed one.
            val onDismiss = {
                cachedFragment = null
                pendingFragment = null
            }
            val onDismissWithBack = {
                cachedFragment = null
                pendingFragment = null
            }
            
            // The lock is the ContentDialogFragment companion object, so the find-or-create step
            // is serialized across every presenter instance in the process.
            synchronized(ContentDialogFragment) {
                Log2.info("ContentDialogFragment.show()")
                val fragment: ContentDialogFragment
                // A fragment already present in the activity is reused as is; it keeps its
                // existing arguments and no new dependencies are registered for it.
                val existingFragment = ContentDialogFragment.find(activity)
                if (existingFragment != null) {
                    Log2.info("ContentDialogFragment.show(), got existing fragment $existingFragment")
                    fragment = existingFragment
                } else {
                    fragment = ContentDialogFragment(
                    )
                    Log2.info(
                        "ContentDialogFragment.show() created new fragment $fragment"
                    )
                    val dependencies = ModalDependencies(
                        siteConfig,
                        pipeline,
                        contentRequestErrorHandler,
                        { onAttached(fragment) },
                        onDismiss,
                        onDismissWithBack,
                        contentRequestRunner,
                        contentRequestViewModelLookup,
                        shouldObscureContents,
                    )
                    // Inject data scope via the registry
                    val registryID = UUID.randomUUID().toString()
                    modalDependenciesRegistry.entries.put(registryID, dependencies)
                    Log2.debug("Registered ID $registryID")
                    val args = Bundle().apply {
                        putString(
                            "modalDependenciesRegistryId",
                            registryID
                        )
                    }
                    fragment.arguments = args
                }
                if (!fragment.isAdded) {
                    // Showing is deferred until the activity is resumed, so the deferred, and
                    // every caller awaiting it, stays pending while the activity is in the
                    // background.
                    activity.lifecycleScope.launchWhenResumed {
                        fragment.show(activity)
                    }
                } else {
                    Log2.info("ContentDialogFragment.show() - fragment already attached")
                    // An attached fragment completes the deferred at once, because the attach
                    // callback it was built with will not run again.
                    onAttached(fragment)
                }
            }
            newDeferred
        }
        // If the fragment never attaches, this await never completes and the navigation for this
        // request is never dispatched.
        return deferred.await()
    }
    
    /** Closes the shown modal, if one is shown. */
    fun close() {
        cachedFragment?.takeIf { it.isAdded }?.dismiss()
    }

    /**
     * Presents modal content and dispatches navigation when ready.
     *
     * @param contentRequest The content request to display.
     */
    fun show(
        contentRequest: ContentRequest,
    ) {
        
        Log2.info("ModalContentPresenter.show(), original URL: ${contentRequest.link().url()}")
        coroutineScope.launch {
            // Wait until a site configuration is available
            siteConfig.filterNotNull().first()
            // Every request after the first reuses the cached fragment and only dispatches a new
            // navigation into it.
            val fragment = resolveFragment()
            fragment.getModalScope().intake.handle(
                contentRequest,
            )
        }
    }
}
