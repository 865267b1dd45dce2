/*
 * Binds the browser-control part of a web content view model to a button bar. It uses the binder
 * registered for the exact runtime class of the view model's content, and throws when no binder is
 * registered.
 */
package app.viewbinding

import app.binding.ViewModelBinding
import app.binding2.ButtonBarBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun bindWebContentFooter(binder: WebContentViewModelBinder, viewModel: WebContentViewModel, scope: CoroutineScope, binding: ButtonBarBinding) {
    val actual = viewModel.content
    
    coroutineScope {
        val factory = binder.factories.binders[actual.javaClass]
            ?: throw Exception("Unhandled ViewModel type: ${actual.javaClass}, actual ViewModel: $actual")
        
        @Suppress("UNCHECKED_CAST")
        val viewBinder = factory.invoke() as ViewModelBinding<ButtonBarBinding, InternalBrowserControlViewModel>
        
        // The binder runs in the caller's scope, not the child scope opened above.
        viewBinder.bind(scope, binding, actual)
    }
}
