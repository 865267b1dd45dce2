/*
 * Click listener that emits OPEN_IN_EXTERNAL_BROWSER on the controller's actions flow on every
 * click.
 */
package app.viewbinding;

import android.view.View;

public final class ExternalBrowserClickListener implements View.OnClickListener {
    public final InternalBrowserControlViewModel controller;

    public ExternalBrowserClickListener(InternalBrowserControlViewModel controller1) {
        controller = controller1;
    }

    @Override
    public final void onClick(View view) {
        InternalBrowserControlViewModel chain = controller;

        InternalBrowserControlViewModel.Action action = InternalBrowserControlViewModel.Action.OPEN_IN_EXTERNAL_BROWSER;
        // tryEmit never suspends; when it returns false the action is not delivered, and that
        // result is not checked here.
        chain.actions.tryEmit(action);
    }
}
