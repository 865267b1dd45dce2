/*
 * Answers the platform's TLS hostname check by passing the hostname and session straight to
 * HttpClient2.verifyHostname.
 */
package com.quadarix.core;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * {@link HostnameVerifier} that delegates to {@link HttpClient2#verifyHostname}
 */
public final class SecureHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(final String hostname, final SSLSession session) {
        return HttpClient2.verifyHostname(hostname, session);
    }

}
