package app.viewbinding

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import app.binding.ViewModelBinding
import app.binding.clicks
import app.binding.collectIn
import app.binding2.NavigationFooterBinding
import app.binding2.TextViewBinding
import app.map.style.TransitionBase
import app.transition.TransitionRegistry
import kotlinx.coroutines.CoroutineScope
import toolbar.usermenu.MenuActionClickCoroutine
import toolbar.usermenu.MenuActionViewModel

internal class SwitchableBinder(private val kind: Int) : ViewModelBinding<ViewBinding, ViewModel> {

	override fun bind(scope: CoroutineScope, binding: ViewBinding, viewModel: ViewModel) {
		when(kind) {
			0 -> {
				val b = binding as NavigationFooterBinding
				val footerViewModel = viewModel as MenuFooterViewModel
				b.root.apply {
					setBackgroundColor(footerViewModel.colors.background)
					setText(footerViewModel.htmlText)
					setTextColor(footerViewModel.textColor)
					isClickable = footerViewModel.hasLink
					collectIn(clicks(), scope, MenuFooterLinkCoroutine(footerViewModel))
				}
			}
			else -> {
				val b = binding as TextViewBinding
				val actionViewModel = viewModel as MenuActionViewModel
				b.root.apply {
					contentDescription = actionViewModel.title
					collectIn(clicks(), scope, MenuActionClickCoroutine(actionViewModel))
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
