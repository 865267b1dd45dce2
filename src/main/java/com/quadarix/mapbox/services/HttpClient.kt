/*
 * Keeps one shared OkHttpClient for the services package, built on the first call to getClient
 * with 60-second connect and read timeouts. Later calls return the same instance, so settings made
 * here apply to every caller.
 */
package com.quadarix.mapbox.services

import okhttp3.OkHttpClient
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

internal object HttpClient {
    private var client: OkHttpClient? = null

    /*
    * Creates an http client instance if it doesn't exist,
    * changes the default connection timeouts.
    */
    fun getClient(): OkHttpClient? {
        // Only the first call builds the client; the timeouts and request limit are set only then.
        if (client == null) {
            val builder: OkHttpClient.Builder = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
            client = builder.build()
            client!!.dispatcher.cancelAll()
            // Caps how many requests the dispatcher runs at once at 10; further calls wait in its
            // queue.
            client!!.dispatcher.maxRequests = 10
        }
        return client
    }

    private fun buildUnsafeClientBuilder(): OkHttpClient.Builder {
        try {
            // Use the platform's default trust manager
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustManagers, SecureRandom())
            // Create an ssl socket factory with the default trust manager
            val sslSocketFactory = sslContext.socketFactory
            val builder: OkHttpClient.Builder = OkHttpClient.Builder()
            builder.sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)
            return builder
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
