package app.binding;

import android.view.View;

/**
 * Event callback for a focus change event
 */
public final class OnFocusChangeDelegate implements View.OnFocusChangeListener {

    // Channel that receives the focus changes
    public final K5.u_2 callback;

    public OnFocusChangeDelegate(K5.u_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onFocusChange(View view, boolean b) {
        // Sends each focus state, true or false, to the channel.
        K5.n_2.g(callback, b);
    }
}
