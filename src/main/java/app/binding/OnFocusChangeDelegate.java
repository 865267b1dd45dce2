package app.binding;

import android.view.View;

/**
 * Event callback for a focus change event
 */
public final class OnFocusChangeDelegate implements View.OnFocusChangeListener {

    // Channel that receives the focus changes
    public final kotlinx.coroutines.channels.ProducerScope callback;

    public OnFocusChangeDelegate(kotlinx.coroutines.channels.ProducerScope callback) {
        this.callback = callback;
    }

    @Override
    public final void onFocusChange(View view, boolean b) {
        // Sends each focus state, true or false, to the channel.
        kotlinx.coroutines.channels.ChannelsKt.trySendBlocking(callback, b);
    }
}
