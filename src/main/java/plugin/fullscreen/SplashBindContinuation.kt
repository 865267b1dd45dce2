package plugin.fullscreen

import android.view.View
import app.binding.ViewModelBinding
import app.binding.inflateBinding
import app.binding2.FullscreenBinding
import app.binding2.SplashBinding
import app.viewbinding.TypedViewModel

suspend fun SplashBindContinuation(binding: FullscreenBinding, viewBindings: LocationRequestConfig, viewModel: TypedViewModel?) {
    val splashViewModel: TypedViewModel
    when (viewModel) {
        null -> {
            // Null only hides the container. Views inflated by an earlier call stay inside it.
            binding.splashContainer.visibility = View.GONE
        }
        else -> {
            binding.splashContainer.visibility = View.VISIBLE
            splashViewModel = viewModel
            val splashBinding: SplashBinding = inflateBinding<SplashBinding>(
                binding.splashContainer, SplashInflater, 6
            )
            // The key is always TypedViewModel itself, not the runtime class, so every splash
            // model gets the same binder.
            val splashClass = TypedViewModel::class.java
            val createBinder = viewBindings.bindings.value.factories[splashClass]
                ?: throw Exception("Unhandled ViewModel type: $splashClass, actual ViewModel: $splashViewModel")
            (createBinder() as ViewModelBinding<TypedViewModel, SplashBinding>).bind(splashBinding, splashViewModel)
        }
    }
}
