/*
 * Applies a cached authenticator to a request before it is sent, and handles one rejection. Three
 * fields of the request URL form a key that picks an authenticator from the shared cache. Its b
 * method may replace the request, and the chain then sends the result. If the reply's d field is
 * 401 and the cache entry can still be removed, the first reply's g is closed. The original,
 * unauthenticated request is then sent once more, and that reply is returned without further
 * checks.
 */
package app.authcache;

import java.io.IOException;
import java.util.Map;

import k7.G_2;
import k7.J_2;
import k7.u_2;
import k7.v_2;
import k7.z_2;

import o7.n_2;

import okhttp3.internal.platform.c_2;

import p7.g_2;

/**
 * Interceptor that applies cached authentication to outgoing requests and, when the server
 * rejects it with 401, drops the cache entry and sends the original request once more.
 */
public final class AuthCacheInterceptor implements v_2 {

    /**
     * Shared with the caller. An entry removed here after a 401 is gone for every request with the
     * same key.
     */
    public final Map<String, D1.a_2> cache;

    public final CacheKeyProvider keyProvider;

    public AuthCacheInterceptor(Map<String, D1.a_2> cache) {
        this.cache = cache;
        this.keyProvider = new CacheKeyProvider();
    }

    @Override
    public final G_2 a(g_2 chain) throws IOException {

        z_2 request = chain.e;

        keyProvider.getClass();
        keyProvider.getClass();
        // Cache key built from three parts of the request URL
        u_2 url = request.a;
        String key;
        if (url == null) {
            key = null;
        } else {
            // The three fields are joined with colons, so fields "a", "b" and 1 give the key
            // "a:b:1".
            key = url.a + ":" + url.d + ":" + url.e;
        }
        D1.a_2 authenticator = cache.get(key);

        o7.g_2 exchange = chain.d;
        // Either link may be missing, in which case a null route is passed to the authenticator.
        n_2 connection = exchange != null ? exchange.d() : null;
        J_2 route = connection != null ? connection.d : null;

        z_2 sentRequest = request;
        if (authenticator != null) {
            z_2 authRequest = authenticator.b(route, request);
            // A null result from the authenticator means the request is sent unchanged.
            if (authRequest != null) {
                sentRequest = authRequest;
            }
        }

        G_2 response = chain.a(sentRequest);

        if (authenticator != null) {

            keyProvider.getClass();
            boolean authenticationChallenged = response.d == 401;
            if (authenticationChallenged) {

                // remove returns null when the entry is already gone, and then the 401 reply is
                // returned as is, with no retry.
                boolean cachedAuthExpired = cache.remove(key) != null;

                if (cachedAuthExpired) {

                    response.g.close();

                    c_2.a.j(
                            4,
                            "Cached authentication expired. Sending a new request.",
                            null
                    );

                    // Only one retry is made: this reply is returned even if it is another 401.
                    response = chain.a(request);
                }
            }
        }

        if (authenticator != null) {
            keyProvider.getClass();
        }

        return response;
    }
}
