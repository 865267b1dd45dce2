package app.binding;

import android.view.View;

/**
 * Event callback for a click event
 */
public final class OnClickDelegate implements View.OnClickListener {

    // Channel that receives the click events
    public final K5.u_2 callback;

    public OnClickDelegate(K5.u_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // Sends a unit value per click; the channel decides whether an event can be dropped.
        K5.n_2.g(callback, k5.w_2.a);
    }
}
