package app.viewbinding

import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import app.binding.ViewModelBinding
import app.binding.inflateBinding
import app.binding2.ScreenViewBinding
import app.binding2.SplashBinding
import kotlinx.coroutines.coroutineScope

internal class LoadingStateBinder(
    private val binding: ScreenViewBinding,
    private val viewModelHolder: ScreenBinder,
) {

    /**
     * A null model only hides the overlay and returns before any inflation or binder lookup.
     */
    suspend fun bind(model: TypedViewModel?) {
        if (model == null) {
            binding.splashOverlay.isVisible = false
            return
        }
        binding.splashOverlay.isVisible = true

        val splashBinding = binding.splashOverlay.inflateBinding(SplashBinding::inflate)

        // The binder is looked up by TypedViewModel itself, not by the model's runtime class; a
        // missing entry throws.
        val createBinder = viewModelHolder.viewModel.value.binders[TypedViewModel::class.java]
            ?: throw Exception("Unhandled ViewModel type: ${TypedViewModel::class.java}, actual ViewModel: $model")
        val binder = createBinder() as ViewModelBinding<SplashBinding, TypedViewModel>

        // This suspends until every coroutine the binder launches in this scope ends.
        coroutineScope {
            binder.bind(this, splashBinding, model)
            // Insets are requested once the binder has set the views up, not after its coroutines
            // end.
            ViewCompat.requestApplyInsets(splashBinding.root)
        }
    }
}
