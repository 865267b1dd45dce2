package app.binding;

import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

import androidx.transition.Transition;

import kotlinx.coroutines.CoroutineScope;

import org.koin.core.component.KoinComponent;

/**
 * Binds a view binding to a view model within a coroutine scope.
 */
public interface ViewModelBinding<VB extends ViewBinding, VM extends ViewModel>
        extends
        KoinComponent {

    /**
     * Called inside a coroutine with the scope as its receiver.
     */
    void bind(
            CoroutineScope scope,
            VB binding,
            VM viewModel
    );

    /**
     * The transition for the swap to this binder's view; none unless the binder gives one.
     */
    default Transition transition() {
        return null;
    }
}
