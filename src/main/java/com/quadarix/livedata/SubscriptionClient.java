/*
 * Abstract contract for a live-data subscription client: listener registration, connecting with a
 * clean-session choice, status queries, disconnecting, and per-topic subscribe and unsubscribe,
 * each allowed to throw checked exceptions.
 */
package com.quadarix.livedata;

abstract class SubscriptionClient {

    public abstract void setSubscriptionListener(SubscriptionClientListener listener);

    public abstract SubscriptionClientListener getSubscriptionListener();

    public abstract void connect(boolean cleanSession) throws Exception;

    public abstract boolean hasClient();

    public abstract boolean isConnected();

    public abstract void disconnect() throws Exception;

    public abstract void subscribeTopic(MPLiveTopic topic) throws Exception;

    public abstract void unsubscribeTopic(MPLiveTopic topic) throws Exception;

}
