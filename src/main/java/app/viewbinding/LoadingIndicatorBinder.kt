/*
 * Shows the splash loading view. The root's bottom padding follows inset events, and the message
 * text and busy indicator depend on the view model's lock state.
 */
package app.viewbinding

import androidx.core.view.isVisible
import app.R
import app.binding.ViewModelBinding
import app.binding.collectIn
import app.binding2.SplashBinding
import androidx.transition.Transition as TransitionBase
import app.transition.TransitionRegistry
import app.view.viewEvents
import app.views.ViewAnimations
import kotlinx.coroutines.CoroutineScope

internal class LoadingIndicatorBinder : ViewModelBinding<SplashBinding, TypedViewModel> {

	override fun bind(scope: CoroutineScope, binding: SplashBinding, viewModel: TypedViewModel) {
		val text = binding.text
		val busyBox = binding.busyBox

		binding.root.viewEvents().collectIn(scope) { padding ->
			binding.root.setPadding(
				binding.root.paddingLeft,
				binding.root.paddingTop,
				binding.root.paddingRight,
				padding.bottom,
			)
		}

		val context = binding.root.context
		// Login shows the logging-in text with the busy box shown and animated. Default shows the
		// busy box without text. Any other state shows neither.
		val (message, errorState) = when (viewModel.type) {
			is LockState.Login -> context.getString(R.string.logging_in) to true
			is LockState.Default -> null to true
			else -> null to false // LockState.AppLock
		}
		text.setText(message)
		// A null message both clears the text and hides the view.
		text.isVisible = message != null
		ViewAnimations.setAnimating(busyBox, errorState)
		busyBox.isVisible = errorState
	}

	override fun transition(): TransitionBase? = TransitionRegistry.get()
}
