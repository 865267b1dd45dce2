package com.quadarix.core

import android.webkit.URLUtil
import com.quadarix.core.errors.MIError
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.UnknownHostException
import java.security.KeyStore
import java.security.SecureRandom
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * HTTP client for QuadaRix' REST API.
 *
 * Builds requests through the current [GatewayConfig], sends them with OkHttp,
 * handles gzip encoding and response caching to disk, and delivers the results
 * on background threads.
 */
internal object HttpClient2 {
    internal const val TAG: String = "s3"

    private var gateway: GatewayConfig? = null

    private var options: MPNetworkOptions? = null
    private var client: OkHttpClient? = null
    private val lock: Any = Any()

    /**
     * Set the default MPNetworkOptions.
     * @param networkOptions MPNetworkOptions
     */
    @JvmStatic
    fun setOptions(networkOptions: MPNetworkOptions?) {
        options = networkOptions
        // Clearing the client makes the new timeouts apply on the next getClient call; calls
        // already in flight keep the old client.
        client = null
    }

    /**
     * Get the default options.
     * @return MPNetworkOptions
     */
    @JvmStatic
    fun getOptions(): MPNetworkOptions? {
        return options
    }

    /**
     * Get the current gateway in use.
     */
    /** The platform's check of a TLS peer's host name (SecureHostnameVerifier uses it). */
    @JvmStatic
    fun verifyHostname(hostname: String?, session: javax.net.ssl.SSLSession?): Boolean =
        HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)

    @JvmStatic
    fun getGateway(): GatewayConfig? {
        return gateway
    }

    @JvmStatic
    fun getClient(): OkHttpClient {
        // The client is created lazily and dropped by setOptions and cancelAll, so the next call
        // rebuilds it with the current timeouts. Access is not synchronized, so concurrent first
        // calls may each build a client.
        if (client == null) {
            val builder = OkHttpClient.Builder()
            if (options != null) {
                // Option values are treated as milliseconds; without options both timeouts default
                // to 60 seconds.
                builder.connectTimeout(options!!.connectionTimeout.toLong(), TimeUnit.MILLISECONDS)
                builder.readTimeout(options!!.readTimeout.toLong(), TimeUnit.MILLISECONDS)
            } else {
                builder.connectTimeout(60L, TimeUnit.SECONDS)
                builder.readTimeout(60L, TimeUnit.SECONDS)
            }
            client = builder.build()
            client!!.dispatcher.cancelAll()
            client!!.dispatcher.maxRequestsPerHost = 10
        }
        return client!!
    }

    /**
     * Builds the final request and enqueues it on the client.
     */
    private fun enqueue(httpRequest: HttpRequest, callback: DownloadCallback?) {
        val request = httpRequest.buildRequest(gateway)

        try {
            getClient().newCall(request).enqueue(object : Callback {
                /**
                 * Invoked when the request could not be executed due to cancellation,
                 * a connectivity problem or timeout.
                 *
                 * @param call The call that failed.
                 * @param e    The exception.
                 */
                override fun onFailure(call: Call, e: IOException) {
                    val errorMessage: String
                    val errorCode: Int
                    // The class is compared exactly, so a subclass of UnknownHostException falls
                    // through to the later branches instead of mapping to 404.
                    if (e.javaClass == UnknownHostException::class.java) {
                        errorCode = HttpURLConnection.HTTP_NOT_FOUND
                        errorMessage = "UnknownHostException for " + httpRequest.getUrl()
                    } else if (e.message == "timeout") {
                        errorCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT
                        errorMessage = "Connection timed out : " + httpRequest.getUrl()
                    } else {
                        errorCode = HttpURLConnection.HTTP_BAD_REQUEST
                        errorMessage = "Unknown error: " + e.message
                    }

                    MPDebugLog.LogE(TAG, errorMessage)
                    // Network failures are surfaced as synthetic HTTP codes (404, 408, 400) with a
                    // null stream, so callers handle them on the same path as server errors.
                    callback?.onDownloaded(httpRequest, null, errorCode, null)
                }

                /**
                 * Called when the HTTP response was returned by the remote server.
                 * The response code may still indicate an unsuccessful request.
                 *
                 * @param call     The call that was executed.
                 * @param response The response to inspect.
                 */
                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    val errorCode = response.code
                    val responseBody = response.body
                    var lastModified: String? = null
                    var stream: FilterInputStream? = null
                    if (ResponseStatusMapper.fromStatusCode(errorCode) == HttpStatusCategory.SUCCESS) {
                        val encoding = response.header("Content-Encoding")
                        val bufferStream =
                            if (responseBody != null) BufferedInputStream(responseBody.source().inputStream()) else null
                        // The body is wrapped in GZIPInputStream only when Content-Encoding names
                        // gzip; otherwise the buffered body stream is passed through unchanged. A
                        // null body yields a null stream either way.
                        stream = if ((encoding != null && encoding.lowercase(Locale.ROOT)
                                .contains("gzip"))
                        ) GZIPInputStream(
                            bufferStream
                        ) else bufferStream
                        val temp = response.header("Last-Modified")
                        // Last-Modified is forwarded only when DateFormats can parse it, so an
                        // unparseable header reaches callers as null rather than as a bad string.
                        lastModified = if (DateFormats.parseDate(temp) != null) temp else null
                        MPDebugLog.LogI(TAG,
                            "Response from: " + httpRequest.getUrl() + " " + "ResponseCode : " + errorCode)
                    }
                    // The stream is only valid during this callback: the body is closed right
                    // after it returns, so the callback must consume the stream synchronously. On
                    // a non-success status the stream and lastModified stay null.
                    callback?.onDownloaded(httpRequest, stream, errorCode, lastModified)
                    responseBody?.close()
                }
            })
        } catch (e: Exception) {
            MPDebugLog.LogE(TAG, e.message)
            // Any exception while building or enqueuing the call is reported as 503 with a null
            // stream, so the callback is still invoked once.
            callback?.onDownloaded(httpRequest, null, 503, null)
        }
    }

    /**
     * Download entry point. Method type specific (GET, DELETE, POST).
     *
     * @param httpRequest request
     * @param callback response stream callback
     */
    @JvmStatic
    fun send(httpRequest: HttpRequest, callback: DownloadCallback?) {
        // Invalid URLs and methods other than GET, DELETE and POST are dropped silently: the
        // callback is never invoked.
        if (URLUtil.isValidUrl(httpRequest.getUrl())) {
            if (httpRequest.getMethod() == HttpRequest.HttpMethod.GET || httpRequest.getMethod() == HttpRequest.HttpMethod.DELETE) {
                enqueueBackground(httpRequest, callback)
            } else if (httpRequest.getMethod() == HttpRequest.HttpMethod.POST) {
                postAsync(httpRequest, callback)
            }
        }
    }

    /**
     * Download entry point for requests whose response is read as a string.
     * Method type specific (GET, DELETE, POST).
     *
     * @param httpRequest request
     * @param listener result listener
     */
    @JvmStatic
    fun send(httpRequest: HttpRequest, listener: RouteResultListener?) {
        if (URLUtil.isValidUrl(httpRequest.getUrl())) {
            if (httpRequest.getMethod() == HttpRequest.HttpMethod.GET || httpRequest.getMethod() == HttpRequest.HttpMethod.DELETE) {
                enqueueBackground(httpRequest, listener)
            } else if (httpRequest.getMethod() == HttpRequest.HttpMethod.POST) {
                postAsync(httpRequest, listener)
            }
        }
    }

    /**
     * Builds an [OkHttpClient.Builder] using the platform's default certificate
     * and hostname verification.
     */
    private fun buildSslBuilder(): OkHttpClient.Builder {
        try {
            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers

            // The trust managers come from the default factory initialised with a null KeyStore,
            // so the platform's default trust store is used.
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustManagers, SecureRandom())
            val sslSocketFactory = sslContext.socketFactory
            val builder = OkHttpClient.Builder()
            builder.sslSocketFactory(
                sslSocketFactory,
                trustManagers[0] as X509TrustManager,
            )
            builder.hostnameVerifier(HostnameVerifier { hostname, session ->
                HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
            })

            return builder
        } catch (e: Exception) {
            // Setup failures are rethrown unchecked, so callers do not have to handle checked
            // security exceptions.
            throw RuntimeException(e)
        }
    }

    /**
     * Enqueues POST requests on a background thread, as to not block the caller thread.
     * @param httpRequest request specific object
     * @param callback response callback
     */
    private fun postAsync(httpRequest: HttpRequest, callback: DownloadCallback?) {
        ThreadManager.executeInBackground { enqueue(httpRequest, callback) }
    }

    /**
     * Enqueues GET and DELETE requests on a background thread.
     *
     * @param httpRequest request specific object
     * @param callback response callback
     */
    private fun enqueueBackground(httpRequest: HttpRequest, callback: DownloadCallback?) {
        ThreadManager.executeInBackground { enqueue(httpRequest, callback) }
    }

    /**
     * Enqueues POST requests on a background thread, as to not block the caller thread.
     * @param httpRequest request specific object
     * @param listener result listener
     */
    private fun postAsync(httpRequest: HttpRequest, listener: RouteResultListener?) {
        ThreadManager.executeInBackground { dispatch(httpRequest, listener) }
    }

    /**
     * Enqueues GET and DELETE requests on a background thread.
     * @param httpRequest request specific object
     * @param listener result listener
     */
    private fun enqueueBackground(httpRequest: HttpRequest, listener: RouteResultListener?) {
        ThreadManager.executeInBackground { dispatch(httpRequest, listener) }
    }

    /**
     * Enqueues the request and hands its response to [handleResponse].
     * @param httpRequest request
     * @param listener result listener
     */
    private fun dispatch(httpRequest: HttpRequest, listener: RouteResultListener?) {
        // Route listeners get a string instead of a stream, so the raw download is routed through
        // handleResponse, which reads, caches and converts it first.
        enqueue(httpRequest, DownloadCallback { _, stream, status, lastModified ->
            handleResponse(httpRequest, listener, stream, status, lastModified)
        })
    }

    /**
     * Cancels all calls, evicts all connections and drops the current client.
     */
    @JvmStatic
    fun cancelAll() {
        val current = client
        if (current != null) {
            current.dispatcher.cancelAll()
            current.connectionPool.evictAll()
        }

        // Dropping the reference after cancelling forces a fresh client and connection pool for
        // later requests.
        client = null
    }

    /**
     * Writes the response to the cache file when allowed, and posts the response
     * string to the listener.
     *
     * @param httpRequest the request
     * @param listener the listener
     * @param stream response stream
     * @param status status code
     * @param lastModified lastModified
     */
    private fun handleResponse(
        httpRequest: HttpRequest,
        listener: RouteResultListener?,
        stream: InputStream?,
        status: Int,
        lastModified: String?,
    ) {
        var status = status
        var data: String?
        var cacheWritten = false

        if (ResponseStatusMapper.fromStatusCode(status) == HttpStatusCategory.SUCCESS) {
            val cacheable = isCacheable(httpRequest)

            // Write cache, if a cache file is set and caching is allowed
            if (httpRequest.getCacheFile() != null && stream != null && cacheable) {
                // When the cache file is written, the returned status (200, or 404 when writing
                // failed) replaces the server status that is later passed to the listener.
                status = writeToFile(stream, httpRequest.getCacheFile()!!, lastModified)
                cacheWritten = true
            }

            // The response stream can be read only once, so after it has been copied to disk the
            // data is read back from the cache file instead.
            if (!cacheWritten) {
                // Read response
                data = readStream(stream)
            } else {
                // Read cache
                try {
                    data = readStream(FileInputStream(httpRequest.getCacheFile()))
                } catch (e1: FileNotFoundException) {
                    e1.printStackTrace()
                    data = null
                }
            }

            if (listener != null) {
                // The converted string is captured in a local value so the background task
                // delivers this exact result even though data is a var.
                val finalResponseData = data
                val finalStatus = status
                ThreadManager.executeInBackground { notifySuccess(
                    listener,
                    httpRequest,
                    finalResponseData,
                    finalStatus,
                    lastModified) }
            }
        } else {
            if (listener != null) {
                val finalStatus = status
                ThreadManager.executeInBackground { notifyFailure(
                    listener,
                    httpRequest,
                    finalStatus,
                    lastModified) }
            }
        }

        MPDebugLog.LogI(TAG,
            "Response from: " + httpRequest.getUrl() + " " + "ResponseCode : " + status + " " + "WrittenToDisk: " + cacheWritten)
    }

    /**
     * Passes a response string to the listener.
     *
     * @param listener listener
     * @param httpRequest request
     * @param data    response string
     * @param lastModified header
     */
    private fun notifySuccess(
        listener: RouteResultListener,
        httpRequest: HttpRequest,
        data: String?,
        status: Int,
        lastModified: String?,
    ) {
        listener.onResult(httpRequest, data, status, lastModified)
    }

    /**
     * Passes a failed response to the listener.
     *
     * @param listener listener
     * @param httpRequest request
     */
    private fun notifyFailure(listener: RouteResultListener, httpRequest: HttpRequest, status: Int, lastModified: String?) {
        listener.onResult(httpRequest, null, status, lastModified)
    }

    @JvmStatic
    fun isCacheable(httpRequest: HttpRequest): Boolean {
        // For this base URL a response is not cached when the URL carries appUserRoleIds, because
        // that filter changes the content for the same cache file. Every other request is
        // cacheable.
        if (httpRequest.getBaseUrl() == "https://api.venue-service.example") {
            return !httpRequest.getUrl().contains("&appUserRoleIds=")
        }

        return true
    }

    @JvmStatic
    fun setGateway(gatewayConfig: GatewayConfig?) {
        MPDebugLog.LogD(TAG, "Setting new MPGateway for UrlClient")
        gateway = gatewayConfig
    }

    /**
     * Writes the input stream to a file
     * @param inputStream inputStream
     * @param file File
     * @param lastModified Last-Modified value as string
     * @return 200 when the file was written, else 404
     */
    private fun writeToFile(inputStream: InputStream, file: File, lastModified: String?): Int {
        if (file.parentFile != null && !file.parentFile!!.exists()) {
            file.parentFile!!.mkdirs()
        }

        // Cache writes and reads share one lock, so a file is never read while another response is
        // being written to it.
        synchronized(lock) {
            val outFile = FileStorage.copyStreamToFile(file, inputStream)
            if (outFile != null && lastModified != null) {
                FileStorage.applyLastModified(outFile, lastModified)
            }

            // 200 means the stream was stored; 404 means LogFileStore returned no file. The
            // last-modified value is stored only alongside a stored file.
            return if (outFile == null) HttpURLConnection.HTTP_NOT_FOUND else HttpURLConnection.HTTP_OK
        }
    }

    /**
     * Reads stream
     *
     * @param stream inputstream
     * @return call result as String
     */
    private fun readStream(stream: InputStream?): String? {
        synchronized(lock) {
            var result: String? = null
            try {
                if (stream != null) {
                    val sb = StringBuilder()

                    var line: String?
                    val br = BufferedReader(InputStreamReader(stream))
                    // Lines are appended without their separators, so a multi-line body comes back
                    // joined into one line.
                    while (br.readLine().also { line = it } != null) {
                        sb.append(line)
                    }

                    stream.close()
                    result = sb.toString()
                }
            } catch (e: IOException) {
            }
            return result
        }
    }

    /**
     * Executes the request on the calling thread and returns its response stream.
     *
     * @param httpRequest request
     * @return inputStream, or null when the response code is not 200
     */
    @JvmStatic
    fun fetchStream(httpRequest: HttpRequest): InputStream? {
        try {
            val request = httpRequest.buildRequest(gateway)

            val response = getClient().newCall(request).execute()

            // Only exactly 200 returns a stream; other codes, including other 2xx codes, and
            // IOExceptions all give null. This call blocks the calling thread.
            return if (response.code == HttpURLConnection.HTTP_OK) {
                val encoding =
                    response.header("Content-Encoding")
                val responseBody = response.body

                val bufferedInputStream =
                    if (responseBody != null) BufferedInputStream(responseBody.source().inputStream()) else null

                if (encoding != null && encoding.lowercase(Locale.ROOT)
                        .contains("gzip")
                ) {
                    GZIPInputStream(bufferedInputStream)
                } else {
                    bufferedInputStream
                }
            } else {
                response.close()
                null
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    @JvmStatic
    fun fetchBytes(httpRequest: HttpRequest, bufferSize: Int): ByteArray? {
        val inStream = fetchStream(httpRequest)

        if (inStream != null) {
            try {
                val outStream = ByteArrayOutputStream()
                val inBuffered = BufferedInputStream(inStream, bufferSize)

                var len: Int
                // For example, with bufferSize 8192 the body is copied in chunks of up to 8192
                // bytes until read returns -1.
                val buffer = ByteArray(bufferSize)
                while (inBuffered.read(buffer).also { len = it } != -1) {
                    outStream.write(buffer, 0, len)
                }

                outStream.flush()
                outStream.close()

                inBuffered.close()

                return outStream.toByteArray()

            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Fetches the gateway configuration for a solutionId and calls the listener with the result.
     * @param solutionId a [String] that contains the solution's identification.
     * @param listener an [OnResultReadyListener] instance
     */
    @JvmStatic
    fun fetchSolution(solutionId: String, listener: OnResultReadyListener) {
        val gatewayUrlMap = HashMap<String, String>(1)
        gatewayUrlMap["solutionId"] = solutionId
        val template = MPUriTemplate()
        template.setTemplate("https://api.venue-service.example/{solutionId}/api")
        val fetchUrl = template.generate(gatewayUrlMap)

        val request = HttpRequest.Builder(fetchUrl)
            .build()

        send(
            request,
            RouteResultListener { response, data, code, lastModified ->
                onGatewayResponse(listener, response, data, code, lastModified)
            },
        )
    }

    private fun onGatewayResponse(
        listener: OnResultReadyListener,
        request: HttpRequest?,
        response: String?,
        code: Int,
        lastModified: String?,
    ) {
        // Any non-null body counts as success: the listener gets null even when parsing fails and
        // the gateway stays unchanged.
        if (response != null) {
            val gateway = MPJsonParser.parse(response, GatewayConfig::class.java)
            if (gateway != null) {
                setGateway(gateway)
            } else {
                MPDebugLog.LogW(TAG, "Error in gateway resolving")
            }
            listener.onResultReady(null)
            return
        }

        // A null body, whether from a failed request or an unreadable stream, is reported as error
        // 8001.
        listener.onResultReady(MIError(MIError.HTTP_SERVER_ERROR_CODE))
    }
}
