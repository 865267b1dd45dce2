/*
 * Callback that receives the MPLiveTopic that was unsubscribed; it can be given as a lambda.
 */
package com.quadarix.livedata;

public interface OnTopicUnsubscribedListener {
    void onTopicUnsubscribed(MPLiveTopic topic);
}
