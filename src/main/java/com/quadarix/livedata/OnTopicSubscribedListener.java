/*
 * Callback that receives the MPLiveTopic whose subscribe succeeded; it can be given as a lambda.
 */
package com.quadarix.livedata;

public interface OnTopicSubscribedListener {
    void onTopicSubscribed(MPLiveTopic topic);
}
