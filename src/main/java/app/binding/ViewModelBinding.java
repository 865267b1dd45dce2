package app.binding;

import I5.E_2;

import androidx.lifecycle.t0_2;

/**
 * Binds a view binding to a view model within a coroutine scope.
 */
public interface ViewModelBinding<VB extends H0.a_2, VM extends t0_2>
        extends
        U7.a_2 {

    /**
     * Called inside a coroutine with the scope as its receiver.
     */
    void bind(
            E_2 scope,
            VB binding,
            VM viewModel
    );
}
