/*
 * Binds a tabbed screen to a frame. It pads for system insets on older Android versions and
 * follows the theme to set the background. Each time the selection changes, the frame is cleared
 * and the selected view model is bound into a freshly inflated child layout. The binder for that
 * child is looked up by the view model's runtime class in a BinderFactory that Koin supplies.
 */
package app.viewbinding

import android.os.Build
import androidx.lifecycle.ViewModel
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding.collectIn
import app.binding.inflateBinding
import app.binding.observeLiveData
import app.binding.observeLiveDataWrapped
import app.binding2.FrameLayoutBinding
import app.binding2.FrameBinding
import app.theme.ScreenState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import org.koin.core.Koin
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext

internal class TabbedContentViewModelBinder : ViewModelBinding<FrameBinding, TabbedViewModel> {
    
    override fun bind(scope: CoroutineScope, binding: FrameBinding, viewModel: TabbedViewModel) {
        
        // From Android Q onward, no inset padding is applied here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) binding.root.systemUiInsets().collectIn(scope, TabbedPaddingAction(binding))
        
        viewModel.theme.observeLiveDataWrapped(scope, TabbedContentBackgroundCoroutine(binding, null) as suspend (ScreenState) -> Unit)
        
        // Views are removed before the null check, so a null selection leaves the frame empty.
        viewModel.selection.observeLiveData(scope) { actual ->
            
            binding.root.removeAllViews()
            
            actual ?: return@observeLiveData
            
            // Only content selections can be bound; any other non-null type halts here with
            // NotImplementedError.
            if (actual !is AppStateViewModel) TODO("In TabbedContentViewModelBinder: unhandled ViewModel type: $actual")
            
            val postBinding = binding.root.inflateBinding(FrameLayoutBinding::inflate)
            
            // The child scope suspends this observer until every coroutine that the child binder
            // starts in it has finished.
            coroutineScope {
                
                // Look up the binder registered for the selected view model's class
                val factory = factories.binders[actual.javaClass]
                    ?: throw Exception("Unhandled ViewModel type: ${actual.javaClass}, actual ViewModel: $actual")
                
                // The cast is unchecked, so a binder of the wrong type only fails later, when bind
                // uses the binding or the model.
                @Suppress("UNCHECKED_CAST")
                val binder = factory.invoke() as ViewModelBinding<FrameLayoutBinding, ViewModel>
                
                binder.bind(this, postBinding, actual)
            }
        }
    }
    
    /**
     * The factory is resolved from the global Koin container the first time it is accessed.
     */
    private val factories: BinderFactory by inject()

    // The Java interface's inherited getKoin() has no Kotlin default body for inject() to call.
    override fun getKoin(): Koin = GlobalContext.get()
}
