/*
 * Forwards every float animation update as a Double to a send channel.
 */
package app.map.style;

import channels.ChannelUtils;
import channels.SendChannel;

public final class FloatAdapter implements FloatAnimation.UpdateListener {
    public final SendChannel target;

    public FloatAdapter(SendChannel target) {
        this.target = target;
    }

    @Override
    public final void onUpdate(float value) {
        // The float is widened to double and boxed, because the channel carries Double values.
        Double boxed = (double) value;
        ChannelUtils.sendBlocking(target, boxed);
    }
}
