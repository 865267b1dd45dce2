package app.binding;

import android.view.View;

/**
 * Event callback for a click event
 */
public final class OnClickDelegate implements View.OnClickListener {

    // Channel that receives the click events
    public final kotlinx.coroutines.channels.ProducerScope callback;

    public OnClickDelegate(kotlinx.coroutines.channels.ProducerScope callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // Sends a unit value per click; the channel decides whether an event can be dropped.
        kotlinx.coroutines.channels.ChannelsKt.trySendBlocking(callback, kotlin.Unit.INSTANCE);
    }
}
