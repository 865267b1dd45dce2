/*
 * Callback that receives the MIError of a failed subscribe together with the topic that failed.
 */
package com.quadarix.livedata;

import com.quadarix.core.errors.MIError;

public interface OnTopicSubscribeErrorListener {
    void onTopicSubscribeError(MIError error, MPLiveTopic topic);
}
