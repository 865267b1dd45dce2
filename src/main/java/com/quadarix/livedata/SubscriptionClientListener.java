/*
 * Gathers into one interface the events that the separate On…Listener callbacks each carry, with
 * the same signatures, plus a client state change. A single object can therefore receive
 * everything a subscription client reports.
 */
package com.quadarix.livedata;

import com.quadarix.core.errors.MIError;

/**
 * What a subscription client tells its owner.
 */
public interface SubscriptionClientListener {
    void onError(MIError error);

    void onLiveUpdateReceived(MPLiveTopic topic, LiveUpdate liveUpdate);

    void onSubscriptionClientStateChanged(SubscriptionClientState state);

    void onTopicSubscribeError(MIError error, MPLiveTopic topic);

    void onTopicSubscribed(MPLiveTopic topic);

    void onTopicUnsubscribeError(MIError error, MPLiveTopic topic);

    void onTopicUnsubscribed(MPLiveTopic topic);
}
