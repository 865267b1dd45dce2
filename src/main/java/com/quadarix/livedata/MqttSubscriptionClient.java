/*
 * Wraps an asynchronous MQTT client for live-data topics and reports state, updates and errors to
 * a SubscriptionClientListener. connect() builds the client once, installs a callback that parses
 * each incoming JSON payload into a LiveUpdate, then blocks until the connect attempt ends.
 * subscribeTopic connects first when needed; disconnect and unsubscribeTopic need connect() to
 * have created the client. Listener events come from the client's callbacks, and the listener is
 * read each time an event fires.
 */
package com.quadarix.livedata;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import android.os.Build;

import com.quadarix.core.MPJsonParser;
import com.quadarix.core.MPSharedConfig;
import com.quadarix.core.errors.MIError;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class MqttSubscriptionClient extends SubscriptionClient {

    /**
     * QoS 1 (at-least-once delivery) is requested for every subscription.
     */
    private final int qos = 1;
    /**
     * Fixed for the instance's lifetime; built from System.nanoTime() at construction.
     */
    private final String clientId = "paho" + System.nanoTime();
    private final String scheme = "mqtt";
    /**
     * In-flight message state is held in memory only and is lost when the process ends.
     */
    private final MemoryPersistence persistence = new MemoryPersistence();

    /**
     * Null until the first connect(); later calls reuse the same client.
     */
    private MqttAsyncClient mqttClient;
    private SubscriptionClientListener listener;

    @Override
    public void setSubscriptionListener(SubscriptionClientListener newListener) {
        listener = newListener;
    }

    @Override
    public SubscriptionClientListener getSubscriptionListener() {
        return listener;
    }

    @Override
    public boolean hasClient() {
        return mqttClient != null;
    }

    @Override
    public boolean isConnected() {
        if (mqttClient == null) {
            return false;
        }

        return mqttClient.isConnected();
    }

    /**
     * Defers to the HttpsURLConnection default hostname verifier.
     */
    private static boolean acceptHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    /**
     * Public route to acceptHostname, called by the hostname verifier class that connectClient
     * installs.
     */
    public static boolean verifyHostname(String hostname, SSLSession session) {
        return acceptHostname(hostname, session);
    }

    @Override
    public void connect(boolean cleanSession) throws MqttException {

        // Only the first call builds the client and sets its callback; later calls just reconnect
        // the existing client.
        if (mqttClient == null) {
            String uri = MPSharedConfig.liveDataMqtt;

            // Builds the asynchronous client for the configured broker. The constructor checks
            // the client id and the broker URI and throws IllegalArgumentException when they are
            // not valid.
            MqttAsyncClient client = new MqttAsyncClient(uri, clientId, persistence);

            // Stored before connectClient runs, since connectClient connects through this field.
            mqttClient = client;

            MqttCallback callback = new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    // Uses the listener current at event time, so one set after connect() still
                    // receives events.
                    if (getListener() != null) {
                        getListener().onError(new MIError(
                                MIError.LIVEDATA_CONNECTION_LOST,
                                "Lost connection to server"));
                    }
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    try {
                        // Decodes the payload bytes with the platform default charset.
                        String payload = new String(message.getPayload());
                        var liveTopic = new LiveTopic(topic);
                        var update = MPJsonParser.parse(payload, LiveUpdate.class);
                        // For this dataset the payload is parsed again as a CiscoDNAEntry, and the
                        // LiveUpdate built from it replaces the first parse.
                        if (liveTopic.getDataset().equals("ciscodna")) {
                            var ce = MPJsonParser.parse(payload, CiscoDNAEntry.class);
                            update = new LiveUpdate(ce);
                        }

                        if (getListener() != null) {
                            getListener().onLiveUpdateReceived(liveTopic, update);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            };
            client.setCallback(callback);
        }

        connectClient(cleanSession);
    }

    @Override
    public void disconnect() throws MqttException {

        // Returns at once when not connected; throws NullPointerException if connect() has never
        // created a client.
        if (mqttClient.isConnected() == false) return;

        if (listener != null) {
            listener.onSubscriptionClientStateChanged(SubscriptionClientState.DISCONNECTING);
        }

        MqttAsyncClient cli = mqttClient;
        IMqttActionListener c = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                if (getListener() != null) {
                    getListener().onSubscriptionClientStateChanged(SubscriptionClientState.DISCONNECTED);
                }
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable error) {
                if (getListener() != null) {
                    getListener().onError(new MIError(
                            MIError.LIVEDATA_CONNECTION_FAILED,
                            "Failed to disconnect to server"));
                }
            }
        };

        // Blocks the calling thread until the disconnect finishes.
        cli.disconnect(null, c).waitForCompletion();
    }

    private void connectClient(boolean cleanSession) throws MqttException {
        MqttConnectOptions opt = new MqttConnectOptions();
        // On API level 24 and below the connection gets the factory from
        // createTrustAllSocketFactory and the delegating hostname verifier; newer levels keep the
        // client's defaults.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            opt.setSocketFactory(createTrustAllSocketFactory());
            opt.setSSLHostnameVerifier(new TrustAllHostnameVerifier());
        }
        // clean session
        opt.setCleanSession(cleanSession);
        // keep-alive interval
        opt.setKeepAliveInterval(MqttConnectOptions.KEEP_ALIVE_INTERVAL_DEFAULT);
        // automatic reconnect
        opt.setAutomaticReconnect(true);

        // CONNECTING is reported before the attempt; the action listener later reports CONNECTED
        // or DISCONNECTED.
        if (listener != null) {
            listener.onSubscriptionClientStateChanged(SubscriptionClientState.CONNECTING);
        }

        // waitForCompletion blocks until the attempt ends and throws MqttException to the caller
        // when it fails.
        mqttClient.connect(opt, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                if (getListener() != null) {
                    getListener().onSubscriptionClientStateChanged(SubscriptionClientState.CONNECTED);
                }
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable error) {
                // A failed attempt reports DISCONNECTED and then an error.
                if (getListener() != null) {
                    getListener().onSubscriptionClientStateChanged(SubscriptionClientState.DISCONNECTED);
                }

                if (getListener() != null) {
                    getListener().onError(new MIError(
                            MIError.LIVEDATA_CONNECTION_FAILED,
                            "Failed to disconnect to server"));
                }
            }
        }).waitForCompletion();
    }

    @Override
    public void subscribeTopic(final MPLiveTopic topic) throws MqttException {

        // Joins with a persistent session (cleanSession false) and blocks until that connect
        // attempt ends before subscribing.
        if (!isConnected()) {
            connect(false);
        }

        MqttAsyncClient cli = mqttClient;
        String[] t = new String[]{topic.topicString()};
        IMqttActionListener c = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                if (getListener() != null) {
                    getListener().onTopicSubscribed(topic);
                }
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable error) {
                if (getListener() != null) {
                    getListener().onTopicSubscribeError(new MIError(
                            MIError.LIVEDATA_SUBSCRIPTION_FAILED,
                            "Unable to subscribe to topic '" + topic.topicString() + "'"), topic);
                }
            }
        };
        // Shadows the field: one QoS level for the single topic in t.
        int[] qos = new int[]{this.qos};

        // Each QoS must be an MQTT level from 0 to 2; the client checks the topic and the levels
        // before anything is sent.
        cli.subscribe(t, qos, null, c);
    }

    @Override
    public void unsubscribeTopic(final MPLiveTopic topic) throws MqttException {

        // Has no connect step, unlike subscribeTopic, and needs a client created by connect().
        MqttAsyncClient cli = mqttClient;
        String[] t = new String[]{topic.topicString()};
        IMqttActionListener c = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                if (getListener() != null) {
                    getListener().onTopicUnsubscribed(topic);
                }
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable error) {
                if (getListener() != null) {
                    getListener().onTopicUnsubscribeError(new MIError(
                            MIError.LIVEDATA_UNSUBSCRIPTION_FAILED,
                            "Unable to unsubscribe to topic '" + topic.topicString() + "'"), topic);
                }
            }
        };

        // Returns without waiting; the result arrives through the action listener.
        cli.unsubscribe(t, null, c);
    }

    private SSLSocketFactory createTrustAllSocketFactory() {
        try {
            // Initialise the context with the platform's default trust managers
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());

            // Create an ssl socket factory from the context
            return sslContext.getSocketFactory();
        } catch (Exception ex) {
            // Any failure setting up the context is rethrown unchecked, so it surfaces from
            // connectClient.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns the same field as getSubscriptionListener; the client's callbacks read the listener
     * through this method.
     */
    public SubscriptionClientListener getListener() {
        return listener;
    }

}
