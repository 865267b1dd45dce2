/*
 * Splits web content binding into two parts. Each part's view is inflated synchronously, then
 * bound in its own coroutine in the scope.
 */
package app.viewbinding

import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding.inflateBinding
import app.binding2.ButtonBarBinding
import app.binding2.SwipeRefreshBinding
import app.binding2.WebContentViewModelBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext

/**
 * Binds web content: its web view model, with the binder registered for it, into the web view
 * container (bindWebContent), and its browser bar into the control's container (bindWebContentFooter).
 */
class WebContentViewModelBinder : ViewModelBinding<WebContentViewModelBinding, WebContentViewModel> {

    /**
     * Resolved lazily from the Koin container that getKoin returns, so it is looked up on first
     * use.
     */
    val factories: BinderFactory by inject()

    override fun bind(scope: CoroutineScope, binding: WebContentViewModelBinding, viewModel: WebContentViewModel) {
        // Inflating before the launch means both views are in the layout when bind returns, even
        // though their binding runs later.
        val webBinding = binding.webViewContainer.inflateBinding(SwipeRefreshBinding::inflate)
        scope.launch { bindWebContent(this@WebContentViewModelBinder, viewModel, scope, webBinding) }
        val footer = binding.browserControl.inflateBinding(ButtonBarBinding::inflate)
        // A separate launch keeps the footer's binding from waiting on the web content's binding.
        scope.launch { bindWebContentFooter(this@WebContentViewModelBinder, viewModel, scope, footer) }
    }

    /**
     * Injection reads from the global Koin, which must be started before factories is first read.
     */
    override fun getKoin(): Koin = GlobalContext.get()
}
