/*
 * Binds the web view part of a web content view model to a swipe-refresh layout. It uses the
 * binder registered for the exact runtime class of the view model's link, and throws when no
 * binder is registered.
 */
package app.viewbinding

import app.binding.ViewModelBinding
import app.binding2.SwipeRefreshBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun bindWebContent(binder: WebContentViewModelBinder, viewModel: WebContentViewModel, scope: CoroutineScope, binding: SwipeRefreshBinding) {
    val actual = viewModel.link
    
    coroutineScope {
        val factory = binder.factories.binders[actual.javaClass]
            ?: throw Exception("Unhandled ViewModel type: ${actual.javaClass}, actual ViewModel: $actual")
        
        @Suppress("UNCHECKED_CAST")
        val viewBinder = factory.invoke() as ViewModelBinding<SwipeRefreshBinding, WebViewViewModel>
        
        // The binder runs in the caller's scope, not the child scope opened above.
        viewBinder.bind(scope, binding, actual)
    }
}
