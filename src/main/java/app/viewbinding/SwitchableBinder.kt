/*
 * Binds one of two menu row layouts, chosen by kind at construction: kind 0 binds a footer, and
 * any other value binds an action row. Click flows are collected in the given scope.
 */
package app.viewbinding

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import app.binding.ViewModelBinding
import app.binding.clicks
import app.binding.collectIn
import app.binding2.NavigationFooterBinding
import app.binding2.TextViewBinding
import androidx.transition.Transition as TransitionBase
import app.transition.TransitionRegistry
import kotlinx.coroutines.CoroutineScope
import toolbar.usermenu.MenuActionClickCoroutine
import toolbar.usermenu.MenuActionViewModel

internal class SwitchableBinder(private val kind: Int) : ViewModelBinding<ViewBinding, ViewModel> {

	override fun bind(scope: CoroutineScope, binding: ViewBinding, viewModel: ViewModel) {
		// The binding and view model are cast to the types that match kind, so passing a
		// mismatched pair throws ClassCastException.
		when(kind) {
			0 -> {
				val b = binding as NavigationFooterBinding
				val footerViewModel = viewModel as MenuFooterViewModel
				b.root.apply {
					setBackgroundColor(footerViewModel.colors.backgroundColor)
					setText(footerViewModel.htmlText)
					setTextColor(footerViewModel.textColor)
					// The footer takes clicks only when the view model reports a link, though the
					// click flow is collected either way.
					isClickable = footerViewModel.hasLink
					@Suppress("UNCHECKED_CAST")
					clicks().collectIn(scope, MenuFooterLinkCoroutine(footerViewModel, null) as suspend (Unit) -> Unit)
				}
			}
			else -> {
				val b = binding as TextViewBinding
				val actionViewModel = viewModel as MenuActionViewModel
				b.root.apply {
					contentDescription = actionViewModel.title
					clicks().collectIn(scope, MenuActionClickCoroutine(actionViewModel))
				}
			}
		}
	}

	override fun transition(): TransitionBase? =
		when(kind) {
			0 -> TransitionRegistry.get()
			else -> TransitionRegistry.get()
		}
}
