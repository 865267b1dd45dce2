/*
 * Hosts a modal as a dialog fragment whose dependencies come from a navigator registry, keyed by
 * an id string in the fragment's arguments. onAttach looks the entry up and keeps it, and later
 * hooks check whether that lookup succeeded; onStart dismisses the dialog when it did not.
 * onCreateView binds a screen view model, then follows the top of the modal pipeline's content
 * stack, handing each message's looked-up request to the request runner, which reports titles back
 * through updateToolbar. onDetach removes the registry entry, so an id serves one attachment. Back
 * presses and dismiss() both end in dismissAllowingStateLoss.
 */
package tordelor.content.modal

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.activity.addCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.api.SiteConfigApiResponse
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding2.ScreenViewBinding
import app.dependencies.EntryPointDependenciesHolder
import app.dependencies.EntryPointDependenciesImpl
import app.ids.ViewIds
import app.theme.ScreenState
import app.theme.ThemeInfo
import app.toolbar.NoNavigationAction
import app.toolbar.CloseNavigationAction
import app.toolbar.BackNavigationAction
import app.toolbar.ToolbarViewModel
import app.view.ViewParent
import app.viewbinding.AppStateViewModel
import app.viewbinding.LockState
import app.viewbinding.ScreenViewModel
import app.viewbinding.TypedViewModel
import content.ContentRequest
import content.Message
import content.pipeline.ContentRequestPipeline
import content.handleError
import content.stack.ContentRequestOperation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import logging.Log2
import welbemex.tordelor.application.TordelorApplication
import org.koin.android.ext.android.inject
import res.R

/**
 * Dialog that shows the modal content registered under the registry id passed in its arguments.
 */
class ContentDialogFragment : DialogFragment() {
    val viewModel = ScreenViewModel()
    /**
     * Installed as the screen's navigation state in onCreateView, and the same instance is passed
     * to the request runner for every message.
     */
    val toolbarState = AppStateViewModel()

    /**
     * Resolved through Koin on first access, which happens in onCreateView.
     */
    private val factoryProvider: BinderFactory by inject()

    lateinit var entryPointDependencies: EntryPointDependenciesImpl
    /**
     * Stays uninitialized when the registry has no entry for the id, which is why onCreateView,
     * onDismiss and onStart check isInitialized first.
     */
    lateinit var modalDependencies: ModalDependencies

    /**
     * Lazy so it is built only after onAttach has set modalDependencies; first touching it while
     * that field is unset throws.
     */
    private val toolbarViewModel: ToolbarViewModel by lazy {
        // The built toolbar takes a title and a theme; the title is the page's, set by updateToolbar.
        ToolbarViewModel(
            title = flow { emitAll(toolbarViewModel.displayTitle) },
            theme = ToolbarFlow(
                modalDependencies.siteConfig.map { it.siteTheme }
            ),
            isTest = FlagFlow(modalDependencies.siteConfig),
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws ClassCastException if the application object is not a
        // TordelorApplication.
        entryPointDependencies = EntryPointDependenciesHolder.getDependencies(context.applicationContext as TordelorApplication)
        val registry = entryPointDependencies.getNavigator()
        // A missing argument throws here; onDetach reads the same key again to remove the entry.
        val registryId = requireArguments().getString("modalDependenciesRegistryId")!!
        val modalDependencies = registry.entries[registryId]

        if (modalDependencies == null) {
            Log2.warn("ID $registryId not registered")
        }

        Log2.info("Retrieved ModalDependencies for registryId $registryId: $modalDependencies")

        // Returning leaves modalDependencies unset, so onCreateView falls back to the default view
        // and onStart dismisses.
        if (modalDependencies == null) {
            return
        }

        this.modalDependencies = modalDependencies

        modalDependencies.onAttached()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before onCreateDialog builds the dialog, for the style to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.modal_content_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!::modalDependencies.isInitialized) {
            // With no dependencies this returns the superclass's view, and onStart then dismisses
            // the dialog.
            return super.onCreateView(inflater, container, savedInstanceState)
        }

        viewModel.titleState.value = toolbarViewModel
        viewModel.navigationState.value = toolbarState

        val binder: ViewModelBinding<ScreenViewBinding, ScreenViewModel> = factoryProvider.create(viewModel)
        val binding = ScreenViewBinding.inflate(layoutInflater)
        // The binding is tied to the fragment's lifecycleScope, while the collectors below use the
        // view's lifecycle scope.
        binder.bind(lifecycleScope, binding, viewModel)
        val root = binding.root

        // collectLatest cancels a request still running when a new message reaches the top of the
        // stack.
        viewLifecycleOwner.lifecycleScope.launch {
            // The messages of the modal's pipeline: the entry on top of its content stack.
            getModalScope().stack.stackFlow.mapNotNull { it.lastOrNull() }.collectLatest { message: Message ->
                try {
                    // A null from the Get lookup throws here and lands in the catch, which reports
                    // the error and clears this message.
                    val lookup = modalDependencies.contentRequestViewModelLookup.manipulate(ContentRequestOperation.Get(message))!!
                    // The runner gets the pipeline both as a value and as an identity check
                    // against the current one, finds the custom view slot only when it calls that
                    // lambda, and sends titles to updateToolbar.
                    modalDependencies.contentRequestRunner
                        .run(
                            lookup,
                            toolbarState,
                            getModalScope(),
                            { it === getModalScope() },
                            { root.findViewById<ViewGroup>(ViewIds.screen_view_model_custom_view) },
                            { updateToolbar(it) },
                        )
                    // The runner shows each entry it is given; one that it can't show throws.
                    val requestExecuted = true
                    // Dismiss when the request did not run and no state is displayed.
                    val currentVm =
                        (viewModel.navigationState.value as? AppStateViewModel)?.stateLiveData?.value

                    if (!requestExecuted && currentVm == null) {
                        dismissAllowingStateLoss()
                    }
                } catch (t: Throwable) {
                    // Rethrowing cancellation lets collectLatest replace a running request without
                    // it being handled as an error and cleared.
                    if (t is CancellationException) throw t
                    val onDismiss: suspend () -> Unit = {
                        modalDependencies.contentRequestViewModelLookup.manipulate(
                            ContentRequestOperation.Clear(
                                listOf(message)
                            )
                        )
                    }
                    // A separate coroutine in the view scope, so reporting the error and then
                    // clearing the message still run when the next message cancels the
                    // collectLatest block.
                    viewLifecycleOwner.lifecycleScope.launch {
                        handleError(modalDependencies.contentRequestErrorHandler, t)
                        onDismiss()
                    }
                }
            }
        }

        // Shows the lock screen over visible content that should be obscured
        ViewParent(root).getVisibilityState()
            .onEach { isHidden ->
                viewModel.footerState.value = when {
                    // For example, a hidden view gives null whatever shouldObscureContents
                    // returns; a visible one gets the app lock footer only when it returns true.
                    !isHidden && modalDependencies.shouldObscureContents() -> TypedViewModel(LockState.AppLock.INSTANCE)

                    else -> null
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        return root
    }

    override fun onDetach() {
        super.onDetach()
        val registry = entryPointDependencies.getNavigator()
        val registryId = requireArguments().getString("modalDependenciesRegistryId")!!
        // remove returns the removed dependencies, or null if none were registered, and that value
        // is what gets logged.
        registry.entries.remove(registryId).also {
            Log2.debug("Cleared ID $registryId")
            Log2.info("Cleared ModalDependencies for registryId $registryId: $it")
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A dialog whose lookup failed is dismissed without calling into dependencies it never
        // received.
        if (::modalDependencies.isInitialized) {
            modalDependencies.onDismiss()
        }
    }

    override fun onStart() {
        super.onStart()

        // Only a dialog whose lookup succeeded stays open past onStart.
        if (::modalDependencies.isInitialized) {
            return
        }

        dismissAllowingStateLoss()
    }

    /**
     * Routing every dismiss through the state-loss variant keeps callers from throwing when the
     * host's state is already saved.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    /**
     * The cast assumes the default dialog is a ComponentDialog; the back callback is bound to this
     * fragment's lifecycle and closes the whole modal instead of stepping back.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        (dialog as ComponentDialog).onBackPressedDispatcher?.addCallback(this) { dismissAllowingStateLoss() }

        return dialog
    }

    /** Shows the dialog on [activity] under the tag that [find] looks for. */
    fun show(activity: FragmentActivity) = show(activity.supportFragmentManager, "content_dialog")

    /**
     * Requires modalDependencies to be set; the runner lambdas call it again on each use rather
     * than capturing one pipeline.
     */
    fun getModalScope(): ContentRequestPipeline {
        return modalDependencies.contentRequestPipeline
    }

    /**
     * The string is written to the toolbar's displayTitle, not shown as an image. With no
     * "_renvitro_nativebrowser" parameter and a stack depth of 3, the action is Back; at depth 1
     * there is no navigation action.
     */
    private fun updateToolbar(imageUrl: String?) {
        val stack = getModalScope().stack
        val currentMessage = stack.state.value?.request
        val extra = currentMessage?.link()?.params()
        // A current message whose "_renvitro_nativebrowser" parameter is "internal" takes priority
        // over stack depth when choosing the navigation action.
        val modals = extra?.get("_renvitro_nativebrowser") == "internal"
        val viewModel = toolbarViewModel

        viewModel.displayTitle.value = imageUrl
        viewModel.navigationActionState.value = when {
            modals -> CloseNavigationAction(::dismissAllowingStateLoss)
            stack.depth.value > 1 -> BackNavigationAction(stack::isSatisfied)
            else -> NoNavigationAction.INSTANCE
        }
    }

    /**
     * Emits each state's themeInfo, passing null states on as null.
     */
    private class ToolbarFlow(
        private val source: Flow<ScreenState?>
    ) : Flow<ThemeInfo?> {
        override suspend fun collect(collector: FlowCollector<ThemeInfo?>) =
            source.collect(ThemeMapCollector(collector))

        private class ThemeMapCollector(
            private val collector: FlowCollector<ThemeInfo?>,
        ) : FlowCollector<ScreenState?> {
            override suspend fun emit(value: ScreenState?) =
                collector.emit(value?.themeInfo)
        }
    }

    /**
     * Emits true only when showTestTargetIndicator is true; a false value or a null config emits
     * false.
     */
    private class FlagFlow(
        private val source: Flow<SiteConfigApiResponse>
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) =
            source.collect(FlagMapCollector(collector))

        private class FlagMapCollector(
            private val collector: FlowCollector<Boolean>,
        ) : FlowCollector<SiteConfigApiResponse?> {
            override suspend fun emit(value: SiteConfigApiResponse?) =
                collector.emit(value?.showTestTargetIndicator == true)
        }
    }

    companion object {
        /**
         * Returns null when no fragment carries the tag or when the tagged fragment is not a
         * ContentDialogFragment.
         */
        fun find(activity: FragmentActivity): ContentDialogFragment? {
            val fragment = activity.supportFragmentManager.fragments
                .firstOrNull { fragment ->
                    fragment.tag == "content_dialog"
                }

            return fragment as? ContentDialogFragment
        }
    }
}
