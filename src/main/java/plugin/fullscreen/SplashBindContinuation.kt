/*
 * Shows and binds the splash view model in the splash container, or hides the container when the
 * model is null. With a model, it inflates the splash layout and runs the matching binder within a
 * coroutine scope. It returns only when that scope's work ends.
 */
package plugin.fullscreen

import android.view.View
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding.inflateBinding
import databinding.ActivityFullScreenPlugin2Binding
import app.binding2.SplashBinding
import app.viewbinding.TypedViewModel
import kotlinx.coroutines.coroutineScope

suspend fun SplashBindContinuation(binding: ActivityFullScreenPlugin2Binding, viewBindings: Lazy<BinderFactory>, viewModel: TypedViewModel?) {
    val splashViewModel: TypedViewModel
    when (viewModel) {
        null -> {
            binding.splashContainer.visibility = View.GONE
        }
        else -> {
            binding.splashContainer.visibility = View.VISIBLE
            splashViewModel = viewModel
            val splashBinding: SplashBinding = binding.splashContainer.inflateBinding(SplashInflater)
            // The lookup uses the base TypedViewModel class, not the model's runtime class as the
            // toolbar and menu functions do.
            val splashClass = TypedViewModel::class.java
            val createBinder = viewBindings.value.binders[splashClass]
                ?: throw Exception("Unhandled ViewModel type: $splashClass, actual ViewModel: $splashViewModel")
            coroutineScope { (createBinder() as ViewModelBinding<SplashBinding, TypedViewModel>).bind(this, splashBinding, splashViewModel) }
        }
    }
}
