/*
 * ViewModel that holds six state flows, all starting at null, and one derived flow that merges the
 * header and footer states through SplashSelector.
 */
package app.viewbinding;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ScreenViewModel extends ViewModel {
    /**
     * Emits footer when it is non-null and header otherwise; for example, header A with footer
     * null gives A, and setting footer to B then gives B.
     */
    public final Flow combinedState;
    public final MutableStateFlow footerState;
    public final MutableStateFlow headerState;
    public final MutableStateFlow navigationState;
    public final MutableStateFlow splashState;
    public final MutableStateFlow titleState;
    public final MutableStateFlow toolbarState;

    public ScreenViewModel() {
        // Every flow starts at null, so collectors receive null until a value is set.
        MutableStateFlow navigation = StateFlowKt.MutableStateFlow(null);
        navigationState = navigation;
        MutableStateFlow titleState = StateFlowKt.MutableStateFlow(null);
        this.titleState = titleState;
        MutableStateFlow toolbarState = StateFlowKt.MutableStateFlow(null);
        this.toolbarState = toolbarState;
        MutableStateFlow splashState = StateFlowKt.MutableStateFlow(null);
        this.splashState = splashState;
        MutableStateFlow headerState = StateFlowKt.MutableStateFlow(null);
        this.headerState = headerState;
        MutableStateFlow footerState = StateFlowKt.MutableStateFlow(null);
        this.footerState = footerState;
        // Arity 3 matches the combine transform: header, footer and the continuation; this
        // instance only serves as the template that invoke copies on each call.
        SplashSelector selector = new SplashSelector(3, null);
        combinedState = FlowKt.combine(headerState, footerState, selector);
    }
}
