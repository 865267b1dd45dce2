package com.quadarix.livedata;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier that delegates to the platform's default verifier.
 */
public final class TrustAllHostnameVerifier implements HostnameVerifier {
    /**
     * Accepts only hostnames that HttpsURLConnection's default verifier accepts for this session.
     */
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return MqttSubscriptionClient.verifyHostname(hostname, session);
    }
}
