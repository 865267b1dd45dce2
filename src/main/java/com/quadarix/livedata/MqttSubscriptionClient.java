package com.quadarix.livedata;

import E7.e_2;
import E7.f_2;
import E7.i_2;
import E7.k_2;
import E7.l_2;
import E7.p_2;
import E7.r_2;

import F7.q_2;

import I7.t_2;

import android.os.Build;

import com.quadarix.core.MPJsonParser;
import com.quadarix.core.MPSharedConfig;
import com.quadarix.core.errors.MIError;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.ServiceLoader;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * MQTT implementation of SubscriptionClient. The client is built on the first connect and reused
 * afterwards; every listener callback is skipped while no listener is set.
 */
public class MqttSubscriptionClient extends SubscriptionClient {

    /**
     * Every topic requested through subscribeTopic is subscribed at QoS 1.
     */
    private final int qos = 1;
    /**
     * The id is "paho" followed by System.nanoTime(), so instances created at different moments
     * get different ids.
     */
    private final String clientId = "paho" + System.nanoTime();
    private final String scheme = "mqtt";
    private final K7.a_2 persistence = new K7.a_2();

    private f_2 mqttClient;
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

        // Always false until connect has built the client.
        return mqttClient.d.g();
    }

    private static boolean acceptHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    /**
     * Public and static so TrustAllHostnameVerifier can use the platform default verifier from
     * outside this class.
     */
    public static boolean verifyHostname(String hostname, SSLSession session) {
        return acceptHostname(hostname, session);
    }

    /**
     * Builds the client only when none exists, then connects. If the configured URI has no scheme,
     * cannot be parsed, or has no matching network module, an IllegalArgumentException is thrown
     * and no client is kept.
     */
    @Override
    public void connect(boolean cleanSession) throws k_2 {

        if (mqttClient == null) {
            String uri = MPSharedConfig.liveDataMqtt;

            // Builds the asynchronous client for the configured broker
            r_2 pingSender = new r_2();
            f_2 client = new f_2();
            J7.b_2 log = client.a = J7.c_2.a("E7.f");
            client.i = false;
            log.d(clientId);
            if (clientId == null) {
                throw new IllegalArgumentException("Null clientId");
            }
            // A surrogate pair counts as one character toward the 65535 limit.
            int length = 0;
            for (int i = 0; i < clientId.length() - 1; i++) {
                char ch = clientId.charAt(i);
                if (ch >= '\ud800' && ch <= '\udbff') {
                    i++;
                }
                length++;
            }
            if (length > 65535) {
                throw new IllegalArgumentException("ClientId longer than 65535 characters");
            }

            // Validates the broker URI against the installed network modules
            try {
                URI brokerUri = new URI(uri);
                String uriScheme = brokerUri.getScheme();
                if (uriScheme == null || uriScheme.isEmpty()) {
                    throw new IllegalArgumentException("missing scheme in broker URI: " + uri);
                }
                // The scheme is lower-cased before lookup, so "MQTT" and "mqtt" resolve to the
                // same module.
                String lowerScheme = uriScheme.toLowerCase();
                ServiceLoader<L7.a_2> loader = F7.k_2.b;
                boolean found = false;
                // The loader is a shared static and ServiceLoader iteration is not thread-safe, so
                // iteration holds its lock.
                synchronized (loader) {
                    for (L7.a_2 factory : loader) {
                        if (factory.a().contains(lowerScheme)) {
                            // The first module that lists the scheme gets the URI, and later
                            // modules are never consulted.
                            factory.c(brokerUri);
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("no NetworkModule installed for scheme \"" + lowerScheme
                            + "\" of URI \"" + uri + "\"");
                }
            } catch (URISyntaxException e) {
                throw new IllegalArgumentException(D3.g_2.c("Can't parse string to URI \"", uri, "\""), e);
            }

            client.c = uri;
            client.b = clientId;
            client.e = persistence;
            if (persistence == null) {
                client.e = new K7.a_2();
            }
            E1.g_2 timer = new E1.g_2();
            client.a.g("E7.f", "MqttAsyncClient", "101", new Object[]{clientId, uri, persistence});
            client.e.a = new Hashtable<>();
            F7.a_2 comms = client.d = new F7.a_2(client, client.e, pingSender, timer);
            client.e.close();
            new Hashtable<>();

            // Assigned only after every validation step has passed, so a failed build leaves
            // mqttClient null and the next connect tries again.
            mqttClient = client;

            E7.g_2 callback = new E7.g_2() {
                @Override
                public void connectionLost(Throwable cause) {
                    if (getListener() != null) {
                        getListener().onError(new MIError(
                                6000,
                                "Lost connection to server"));
                    }
                }

                @Override
                public void messageArrived(String topic, l_2 message) {
                    try {
                        // The bytes are decoded with the platform default charset.
                        String payload = new String(message.b);
                        var t = new LiveTopic(topic);
                        var u = MPJsonParser.parse(payload, LiveUpdate.class);
                        // For the "ciscodna" dataset the payload is parsed again as a
                        // CiscoDNAEntry, and that result replaces the generic update. Any parse
                        // failure is printed and the message is dropped without a listener call.
                        if (t.getDataset().equals("ciscodna")) {
                            var ce = MPJsonParser.parse(payload, CiscoDNAEntry.class);
                            u = new LiveUpdate(ce);
                        }

                        if (getListener() != null) {
                            getListener().onLiveUpdateReceived(t, u);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void deliveryComplete(E7.c_2 token) {
                }
            };
            client.f = callback;
            comms.h.b = callback;
        }

        connectClient(cleanSession);
    }

    @Override
    public void disconnect() throws k_2 {

        // Requires connect to have run first, because mqttClient is used here without a null
        // check.
        if (mqttClient.d.g() == false) return;

        if (listener != null) {
            listener.onSubscriptionClientStateChanged(SubscriptionClientState.DISCONNECTING);
        }

        f_2 cli = mqttClient;
        // This value only appears in the log record.
        long l = 1;
        E7.a_2 c = new E7.a_2() {
            @Override
            public void onSuccess(e_2 asyncActionToken) {
                if (getListener() != null) {
                    getListener().onSubscriptionClientStateChanged(SubscriptionClientState.DISCONNECTED);
                }
            }

            @Override
            public void onFailure(e_2 asyncActionToken, Throwable error) {
                if (getListener() != null) {
                    getListener().onError(new MIError(
                            6001,
                            "Failed to disconnect to server"));
                }
            }
        };

        cli.a.g("E7.f", "disconnect", "104", new Object[]{
                Long.valueOf(l), null, c});
        p_2 token = new p_2(cli.b);

        q_2 wqr = token.a;
        wqr.l = c;
        wqr.m = null;

        // 14 is the MQTT DISCONNECT control packet type.
        I7.e_2 send = new I7.e_2((byte) 14);
        try {
            cli.d.c(send, token);
        } catch (k_2 e) {
            cli.a.e("E7.f", "disconnect", "105", null, e);
            throw e;
        }
        cli.a.c("E7.f", "disconnect", "108");
        token.a();
    }

    private void connectClient(boolean cleanSession) throws k_2 {
        i_2 opt = new i_2();
        // On API level 24 (N) and below, the options get a socket factory built from a new SSL
        // context and a verifier that defers to the platform default.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            opt.a = createTrustAllSocketFactory();
            opt.b = new TrustAllHostnameVerifier();
        }
        // clean session
        opt.c = cleanSession;
        // keep-alive interval
        opt.f = 2000;
        // automatic reconnect
        opt.e = true;

        if (listener != null) {
            listener.onSubscriptionClientStateChanged(SubscriptionClientState.CONNECTING);
        }

        // A failed connect reports DISCONNECTED first and the error second.
        mqttClient.c(opt, new E7.a_2() {
            @Override
            public void onSuccess(e_2 asyncActionToken) {
                if (getListener() != null) {
                    getListener().onSubscriptionClientStateChanged(SubscriptionClientState.CONNECTED);
                }
            }

            @Override
            public void onFailure(e_2 asyncActionToken, Throwable error) {
                if (getListener() != null) {
                    getListener().onSubscriptionClientStateChanged(SubscriptionClientState.DISCONNECTED);
                }

                if (getListener() != null) {
                    getListener().onError(new MIError(
                            6001,
                            "Failed to disconnect to server"));
                }
            }
        }).a();
    }

    @Override
    public void subscribeTopic(final MPLiveTopic topic) throws k_2 {

        // Connects with cleanSession false when not connected, so an earlier session can be
        // resumed.
        if (!isConnected()) {
            connect(false);
        }

        f_2 cli = mqttClient;
        String[] t = new String[]{topic.topicString()};
        E7.a_2 c = new E7.a_2() {
            @Override
            public void onSuccess(e_2 asyncActionToken) {
                if (getListener() != null) {
                    getListener().onTopicSubscribed(topic);
                }
            }

            @Override
            public void onFailure(e_2 asyncActionToken, Throwable error) {
                if (getListener() != null) {
                    getListener().onTopicSubscribeError(new MIError(
                            6002,
                            "Unable to subscribe to topic '" + topic.topicString() + "'"), topic);
                }
            }
        };
        int[] qos = new int[]{this.qos};

        E7.a_2 userContext = c;
        String[] in_topic = t;
        int[] in_qos = qos;

        String topic_1 = t[0];
        int qos_1 = 1;
        E7.q_2.a(topic_1, true);

        p_2 token;

        F7.a_2 k = cli.d;

        topic_1 = in_topic[0];
        k.h.d.remove(topic_1);

        J7.b_2 m = cli.a;
        if (m.f()) {
            m.g("E7.f", "subscribe", "106", new Object[]{
                    (new StringBuffer()).append("topic=").append(in_topic[0]).append(" qos=").append(in_qos[0]).toString(),
                    null, userContext});
        }

        token = new p_2(cli.b);
        q_2 n = token.a;
        n.l = userContext;
        n.m = null;
        // The token and the packet each get their own copy of the topic array, so neither shares
        // an array with the other.
        n.i = (String[]) in_topic.clone();

        // 8 is the MQTT SUBSCRIBE control packet type.
        I7.r_2 send = new I7.r_2((byte) 8);
        send.g = (String[]) in_topic.clone();
        send.h = (int[]) in_qos.clone();
        // The topic and QoS arrays must have equal length, and each QoS must be an MQTT level from
        // 0 to 2. Otherwise an IllegalArgumentException without a message is thrown before
        // anything is sent.
        if (send.g.length != send.h.length) {
            IllegalArgumentException illegalargumentexception = new IllegalArgumentException();
            throw illegalargumentexception;
        } else {
            send.i = qos_1;
            k = cli.d;
            for (int i : in_qos) {
                if (i < 0 || i > 2) {
                    IllegalArgumentException illegalargumentexception1 = new IllegalArgumentException();
                    throw illegalargumentexception1;
                }
            }

            k.k(token, send);
            m.c("E7.f", "subscribe", "109");
        }
    }

    @Override
    public void unsubscribeTopic(final MPLiveTopic topic) throws k_2 {

        // Unlike subscribeTopic this does not connect first, so the client must already have been
        // built.
        f_2 cli = mqttClient;
        String[] t = new String[]{topic.topicString()};
        E7.a_2 c = new E7.a_2() {
            @Override
            public void onSuccess(e_2 asyncActionToken) {
                if (getListener() != null) {
                    getListener().onTopicUnsubscribed(topic);
                }
            }

            @Override
            public void onFailure(e_2 asyncActionToken, Throwable error) {
                if (getListener() != null) {
                    getListener().onTopicUnsubscribeError(new MIError(
                            6003,
                            "Unable to unsubscribe to topic '" + topic.topicString() + "'"), topic);
                }
            }
        };

        E7.a_2 c2 = c;
        String[] t2 = t;

        F7.a_2 k = cli.d;

        J7.b_2 m = cli.a;
        if (m.f()) {
            m.g("E7.f", "unsubscribe", "107", new Object[]{(new StringBuilder()).append("").append(t2[0]).toString(), null,
                    c2});
        }

        E7.q_2.a(t2[0], true);

        String topic_1 = t2[0];
        k.h.d.remove(topic_1);

        p_2 token = new p_2(cli.b);
        q_2 n = token.a;
        n.l = c2;
        n.m = null;
        n.i = (String[]) t2.clone();

        // 10 is the MQTT UNSUBSCRIBE control packet type.
        t_2 send = new t_2((byte) 10);
        send.g = (String[]) t2.clone();

        k.k(token, send);
        m.c("E7.f", "unsubscribe", "110");
    }

    private SSLSocketFactory createTrustAllSocketFactory() {
        try {
            // Initialise the context with the platform's default trust managers
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());

            // Create an ssl socket factory from the context
            return sslContext.getSocketFactory();
        } catch (Exception ex) {
            // Any failure while creating the context is rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Callbacks read the listener when they fire, so a listener replaced after a request still
     * receives that request's result.
     */
    public SubscriptionClientListener getListener() {
        return listener;
    }

}
