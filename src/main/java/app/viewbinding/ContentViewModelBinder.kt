/*
 * Replaces a frame's content whenever an AppStateViewModel publishes a new state. The state's
 * runtime class selects an inflate function from the ViewStateMap and a binding factory from the
 * BinderFactory. The layout is inflated into the frame's root and then bound to that state. A
 * state without an inflate function is handled only if it is a WebContentViewModel, which uses a
 * private inflater that builds its binding by hand.
 */
package app.viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.R
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding.ViewStateMap
import app.binding.inflateBinding
import app.binding.observeLiveDataWrapped
import app.binding2.FrameLayoutBinding
import app.binding2.WebContentViewModelBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext

class ContentViewModelBinder : ViewModelBinding<FrameLayoutBinding, AppStateViewModel> {

    /**
     * Lookups use the state's exact class, so a subclass of a registered state finds no binder,
     * and bind throws.
     */
    private val binderRegistry: BinderFactory by inject()
    private val factoryRegistry: ViewStateMap by inject()

    override fun bind(
        coroutineScope: CoroutineScope,
        binding: FrameLayoutBinding,
        viewModel: AppStateViewModel,
    ) {
        coroutineScope.launch {
            // Each emitted state is handled independently: a fresh layout is inflated and a new
            // binding object is created for it.
            viewModel.stateLiveData.observeLiveDataWrapped(this) {
                // A registered inflater takes precedence; web content falls back to its own layout
                (factoryRegistry.entries[it::class.java] as (() -> (LayoutInflater, ViewGroup, Boolean) -> ViewBinding)?)?.invoke()?.let { inflateFn ->
                    val inflatedBinding = binding.root.inflateBinding(inflateFn)
                    @Suppress("UNCHECKED_CAST")
                    val viewModelBinding =
                        (binderRegistry.binders[it::class.java]
                            ?: throw Exception("Unhandled ViewModel type: ${it::class.java}, actual ViewModel: $it"))
                            .invoke() as ViewModelBinding<ViewBinding, ViewModel>
                    // Suspends the observer callback until every coroutine the binding launches
                    // has completed, so that work stays a child of this observation.
                    kotlinx.coroutines.coroutineScope {
                        viewModelBinding.bind(this, inflatedBinding, it)
                    }
                } ?: when (it) {
                    is WebContentViewModel -> {
                        // This branch runs only when there is no inflate function. A
                        // WebContentViewModel still needs a binder entry, and any other state
                        // throws UnsupportedOperationException.
                        val inflatedBinding = binding.root.inflateBinding(WebContentInflater)
                        @Suppress("UNCHECKED_CAST")
                        val webContentBinding =
                            (binderRegistry.binders[it::class.java]
                                ?: throw Exception("Unhandled ViewModel type: ${it::class.java}, actual ViewModel: $it"))
                                .invoke() as ViewModelBinding<ViewBinding, ViewModel>
                        kotlinx.coroutines.coroutineScope {
                            webContentBinding.bind(this, inflatedBinding, it)
                        }
                    }

                    else -> throw UnsupportedOperationException()
                }
            }
        }
    }

    private object WebContentInflater : (LayoutInflater, ViewGroup?, Boolean) -> WebContentViewModelBinding {
        override fun invoke(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToParent: Boolean
        ): WebContentViewModelBinding {
            // The view is inflated detached and added by hand afterwards, so parent may be null
            // only when attachToParent is false.
            val inflated = inflater.inflate(R.layout.web_content_view_model, parent, false)
            if (attachToParent) {
                parent!!.addView(inflated)
            }
            return bind(inflated)
        }

        /**
         * Throws a NullPointerException naming the resource of the first missing container. The
         * layout root must be a ConstraintLayout, or the cast fails.
         */
        private fun bind(rootView: View): WebContentViewModelBinding {
            val browserControlContainerId = R.id.browser_control
            val browserControlContainer =
                ViewBindings.findChildViewById<FrameLayout>(rootView, browserControlContainerId)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(
                                browserControlContainerId
                            )
                        )
                    )

            val browserContainerId = R.id.web_view_view_model_container
            val browserContainer = ViewBindings.findChildViewById<FrameLayout>(
                rootView,
                browserContainerId
            ) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    rootView.resources.getResourceName(
                        browserContainerId
                    )
                )
            )
            return WebContentViewModelBinding(
                rootView as ConstraintLayout,
                browserControlContainer,
                browserContainer,
            )
        }
    }

    /**
     * The inject delegates resolve lazily through this, so the global Koin context must be started
     * before the first state arrives.
     */
    override fun getKoin(): Koin {
        return GlobalContext.get()
    }
}
