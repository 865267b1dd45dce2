/*
 * Callback that receives the MIError of a failed unsubscribe together with the topic it concerns.
 */
package com.quadarix.livedata;

import com.quadarix.core.errors.MIError;

public interface OnTopicUnsubscribeErrorListener {
    void onTopicUnsubscribeError(MIError error, MPLiveTopic topic);
}
