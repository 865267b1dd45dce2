/*
 * Inflates a screen layout chosen by the view model's type into the content frame, then binds it
 * with the binding registered for the view model's exact class. Type checks pick one of three
 * private inflaters, each held as a single shared instance. A binder factory from the
 * ScreenBinder's registry is then invoked and bound inside a coroutine scope. Window insets are
 * requested again for the new root afterwards.
 */
package app.viewbinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import app.R
import app.binding.ViewModelBinding
import app.binding.inflateBinding
import app.binding2.FrameLayoutBinding
import app.binding2.ScreenViewBinding
import app.binding2.SplashBinding
import app.binding2.FrameBinding
import kotlinx.coroutines.coroutineScope

class ScreenBindJob(
    private val binding: ScreenViewBinding,
    private val screenBinder: ScreenBinder,
) {

    suspend operator fun invoke(viewModel: ViewModel?) {
        viewModel ?: return

        // The is-checks run in order, so a view model matching more than one type gets the first
        // layout. Unknown types yield null, and nothing is inflated or bound.
        val viewBinding: ViewBinding? = when (viewModel) {
            is TypedViewModel -> binding.contentFrame.inflateBinding(SplashInflater.instance)
            is TabbedViewModel -> binding.contentFrame.inflateBinding(TabbedContentInflater.instance)
            is AppStateViewModel -> binding.contentFrame.inflateBinding(ContentInflater.instance)

            else -> null
        }
        if (viewBinding != null) {
            // invoke does not return until every coroutine that bind launches in this scope
            // completes. Insets are requested after bind so the freshly bound root receives them.
            coroutineScope {
                val func = screenBinder.viewModel.value.binders[viewModel::class.java]
                func
                    ?: throw Exception("Unhandled ViewModel type: ${viewModel::class.java}, actual ViewModel: $viewModel")

                @Suppress("UNCHECKED_CAST")
                val viewModelBinding = func.invoke() as ViewModelBinding<ViewBinding, ViewModel>
                viewModelBinding.bind(this, viewBinding, viewModel)

                ViewCompat.requestApplyInsets(viewBinding.root)
            }
        }
    }

    private class ContentInflater : (LayoutInflater, ViewGroup?, Boolean) -> FrameLayoutBinding {

        override fun invoke(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToParent: Boolean
        ): FrameLayoutBinding {
            return FrameLayoutBinding.inflate(inflater, parent, attachToParent)
        }

        companion object {
            val instance = ContentInflater()
        }
    }

    private class SplashInflater : (LayoutInflater, ViewGroup?, Boolean) -> SplashBinding {

        override fun invoke(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToParent: Boolean
        ): SplashBinding {
            return SplashBinding.inflate(inflater, parent, attachToParent)
        }

        companion object {
            val instance = SplashInflater()
        }
    }

    private class TabbedContentInflater : (LayoutInflater, ViewGroup?, Boolean) -> FrameBinding {

        override fun invoke(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToParent: Boolean
        ): FrameBinding {
            // parent is dereferenced only when attachToParent is true, and the inflated layout
            // root must be a FrameLayout.
            val inflated = inflater.inflate(R.layout.tabbed_content_view_model, parent, false)
            if (attachToParent) {
                parent!!.addView(inflated)
            }
            if (inflated == null) {
                throw NullPointerException("rootView")
            }
            return FrameBinding(inflated as FrameLayout)
        }

        companion object {
            val instance = TabbedContentInflater()
        }
    }
}
