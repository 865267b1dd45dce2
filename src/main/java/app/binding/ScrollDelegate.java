package app.binding;

import android.view.View;

/**
 * Event callback for a scroll change event
 */
public final class ScrollDelegate
        implements View.OnScrollChangeListener {

    // Channel that receives the scroll changes
    public final kotlinx.coroutines.channels.ProducerScope callback;

    public ScrollDelegate(kotlinx.coroutines.channels.ProducerScope callback) {
        this.callback = callback;
    }

    @Override
    public final void onScrollChange(View view, int i, int i2, int i3, int i4) {
        // A new value object per event, so receivers can keep it without copying.
        ScrollChange delta = new ScrollChange(i, i2, i3, i4);
        kotlinx.coroutines.channels.ChannelsKt.trySendBlocking(callback, delta);
    }
}
