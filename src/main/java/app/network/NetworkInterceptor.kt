/*
 * Sends each request down the chain and post-processes the outcome. A 504 either ends in a
 * connectivity broadcast and an IOException, or is sent again to the network. Redirects are
 * followed by hand, and login and site/app targets go to callbacks with code 603 instead.
 * Successful network responses go to ResponseStore and onBackgroundResponse. A response served
 * only from the cache starts an asynchronous conditional refresh tagged with a string map, which
 * hasBooleanTag later reads. responseCallback turns that refresh's body into page data for
 * pageCallbacks, and the three lateinit callbacks must be assigned before intercept reaches them.
 */
package app.network

import link.ParsedUrl
import content.kgourl.UrlParser
import android.content.Intent
import android.text.TextUtils
import android.util.Base64
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.appcompat.app.AppCompatActivity
import login.isUnauthenticatedRedirect
import okhttp3.Call
import okhttp3.Callback
import okhttp3.CacheControl
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import store.ResponseStore
import app.page.PageOptions
import java.io.IOException
import java.net.UnknownServiceException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.HashMap
import welbemex.tordelor.application.TordelorApplication
import timber.log.Timber

/**
 * Interceptor for the app's HTTP requests. It follows redirects itself, reports login and
 * site/app redirects, and refreshes responses served from the cache in the background.
 */
class NetworkInterceptor : Interceptor {

    /**
     * Gets the site login URL and the originally requested URL when a redirect carries
     * _kgologin_action. If it is not assigned by then, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onLoginRedirect: ((LoginRedirect) -> Unit)
    /**
     * Receives the header multimap of each successful network response that intercept stores in
     * ResponseStore.
     */
    lateinit var onBackgroundResponse: ((Map<String, List<String>>) -> Unit)
    /**
     * Receives the page data built in responseCallback; while it is null, refreshed bodies are
     * still read but nothing is delivered.
     */
    var pageCallbacks: PageRefreshCallbacks? = null

    /**
     * Receives redirect targets whose appName is "site" or "app", and must be assigned before such
     * a redirect appears.
     */
    lateinit var onSiteRedirect: ((ParsedUrl) -> Unit)

    /**
     * Returns the final response, or a copy of the last redirect response with a custom code. The
     * codes are 603 when a callback took the target, 600 for an unusable Location and 601 for an
     * I/O failure while following. It throws IOException when offline on a 504, past the redirect
     * limit, and on a 304 or 401 for a background request, and it rethrows
     * UnknownServiceException.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // Tags marking redirect and background requests
        val headers = HashMap<String, String>()

        // request stays the original for the whole method: every redirect hop is built from it,
        // and its cache entry is the one removeCached drops.
        var request: Request = chain.request()
        request = request.newBuilder().build()
        // The first URL, kept through redirects. It keys ResponseStore for background responses,
        // becomes LoginRedirect.initiatingUrl and is parsed for the route checks.
        var url = request.url.toString()
        var response: Response = chain.proceed(request)

        /*
            A 504 means the request could not be answered. Without a network the error page
            is shown, otherwise the request is sent again to the network.
         */
        if (response.code == 504) {
            // No network, and no cache, so show error
            if (!TordelorApplication.isNetworkConnected(TordelorApplication.instance)) {
                Timber.e("network problem, show error loading page")
                val activity = TordelorApplication.instance.currentActivity
                if(activity is AppCompatActivity)
                    // The broadcast reaches only local receivers, and only when the current
                    // activity is an AppCompatActivity.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"));
                // The 504's body is released before throwing, so the caller only sees the
                // IOException.
                response.close()
                throw IOException("Network problem, show error loading page")
            }
            // With a network present, the same request is sent again, bypassing the cache, and its
            // answer replaces the 504 for all later steps.
            response = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build())
        }

        // Follow redirects here, at most a few more than ten times.
        // If a redirect can't be followed, the last response is returned.
        if (isRedirect(response)) {
            var followUps = 0
            // Once a POST is answered with 301 or 302, this stays true, so every later hop goes
            // out as GET without a body.
            var postToGet = false
            while (isRedirect(response)) {
                var location: String? = response.header("Location")
                if (location != null && location.isNotEmpty()) {
                    val searchurl = response.request.url
                    var newUrl: HttpUrl?
                    try {
                        newUrl = searchurl.resolve(location)
                    } catch (e: IllegalArgumentException) {
                        newUrl = null
                    }
                    if (newUrl != null) {
                        location = newUrl.toString()
                    }
                    Timber.d("Location: $location")
                } else {
                    location = null
                }
                // Reached for a 201 without Location, since isRedirect accepts any 201; the loop
                // ends and the 201 goes through the checks below.
                if (location == null || location.isEmpty()) {
                    Timber.d("Empty location or invalid url")
                    break
                }
                // A location that does not parse skips the login and site/app checks and is
                // followed as a plain redirect.
                val parsedUrl = UrlParser.parse(location)

                if (parsedUrl != null) {
                    if (parsedUrl.isSiteUrl) {
                        val uri = UrlParser.parse(location)
                        if (uri != null) {
                            // The login target is never followed. The response comes back
                            // unchanged when isUnauthenticatedRedirect accepts the URL, and with
                            // code 603 otherwise.
                            if (uri.hasParameter("_kgologin_action")) {
                                onLoginRedirect.invoke(LoginRedirect(parsedUrl, url))
                                Timber.d("Login api, interceptor redirect to login $location")
                                if (isUnauthenticatedRedirect(parsedUrl)) {
                                    return response
                                }
                                return response.newBuilder().code(603).build()
                            }
                        }
                    }

                    val scheme: String? = parsedUrl.appName()
                    // A site or app target is never followed; the callback gets it and the caller
                    // sees code 603 in place of the 3xx.
                    if (("site" == scheme) || ("app" == scheme)) {
                        onSiteRedirect.invoke(parsedUrl)
                        return response.newBuilder().code(603)
                                .build()
                    }
                }

                try {
                    // Setting redirectRequest marks the shared tag map, so a background refresh
                    // built later in this call also carries it.
                    ClientHolder.removeCached(TordelorApplication.instance, request)
                    headers["redirectRequest"] = "true"
                    try {
                        response.close()
                    } catch (e: IllegalStateException) {
                        Timber.d(e, "Error closing previous Response before following redirect")
                    }
                    // The hop inherits the original's headers and tag, and also its method and
                    // body unless postToGet is set. FORCE_NETWORK keeps the hop from being
                    // answered from the cache.
                    val requestBuilder: Request.Builder = request.newBuilder().url(location).cacheControl(CacheControl.FORCE_NETWORK)
                    // Only a POST answered with 301 or 302 switches to GET; a POST answered with
                    // 303, 307 or 308 is sent again as POST with its body.
                    if ("POST" == response.request.method) {
                        val code: Int = response.code
                        if(code == 301 || code == 302)
                            postToGet = true
                    }
                    if (postToGet)
                        requestBuilder.method("GET", null)
                    // Dropping the conditional header makes the new location answer in full
                    // instead of with a 304 for the original's ETag.
                    requestBuilder.removeHeader("If-None-Match")
                    // The previous response, without its body, becomes the prior response
                    response = chain.proceed(requestBuilder.build()).newBuilder().priorResponse(
                            response.newBuilder().body(null).build()
                    ).build()


                } catch (e: UnknownServiceException) {
                    // this one is unrecoverable
                    Timber.e(e, "Error trying to redirect to $location")
                    throw e
                } catch (e: IllegalArgumentException) {
                    Timber.e(e, "Error trying to redirect to $location")
                    // An IllegalArgumentException, such as url() rejecting a location that is not
                    // an http or https URL, yields a copy of the last response with code 600.
                    return response.newBuilder().code(600)
                            .build()
                } catch (e: IOException) {
                    Timber.e(e, "Error trying to redirect to $location")
                    // Any other IOException during the hop yields code 601.
                    return response.newBuilder().code(601)
                            .build()
                } catch (e: Exception) {
                    // Other exceptions stop following, and the last response goes on through the
                    // checks below.
                    Timber.d("Unable to follow HTTP Location redirect: $location | Error: $e")
                    break
                }
                Timber.d(followUps.toString() + " response code after redirect " + response.code + " | URL: " + response.request.url)
                // The check runs before the increment, so followUps is 11 on the 12th followed
                // request. That request throws Hit max redirects even if its answer is final,
                // which means at most 11 followed redirects end in a returned response.
                if (followUps > 10) {
                    response.close()
                    throw IOException("Hit max redirects")
                }
                followUps++
            }
        }

        /*
            Background refresh requests carry the "backgroundRequest" tag.
         */
        if(response.networkResponse != null && hasBooleanTag(request, "backgroundRequest")) {
            // Only tagged requests with a network response reach here. A success is stored under
            // the original URL and returned. A 304 means the If-None-Match ETag still matches, and
            // the IOException fails the call.
            if(response.isSuccessful) {
                Timber.d("Performing background request: $url")
                ResponseStore.store(url, response)
                onBackgroundResponse.invoke(response.headers.toMultimap())
                return response
            } else if(response.code == 304) {
                response.close()
                throw IOException("Cache is up to date")
            } else {
                Timber.w("Force network call is not successful for URL: ${response.request.url} | Code: ${response.code}: ${response.message}")
                // A 401 fails the call with UnauthorizedException; any other failure code falls
                // through and is returned as is.
                if(response.code == 401) {
                    response.close()
                    throw UnauthorizedException("$url responded with a 401 status code")
                }
            }
        } else if (response.isSuccessful) {
            if (response.cacheResponse != null && response.networkResponse == null) {
                // Served from the cache: refresh it against the network in the background.
                val client = ClientHolder.client
                // A cached ETag is sent as If-None-Match, so an unchanged page can answer 304
                // instead of a full body.
                val eTag: String? = response.header("ETag")
                // The map is the one redirect hops wrote into. A refresh built after redirects
                // therefore also carries redirectRequest=true, and responseCallback skips building
                // page data for it.
                headers["backgroundRequest"] = "true"
                val newRequest: Request.Builder =
                    request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK)
                // OkHttp keeps a tag set through tag(Object) under Any's class, which is where
                // hasBooleanTag reads it.
                newRequest.tag(headers)
                if (!TextUtils.isEmpty(eTag)) {
                    response.header("ETag")?.let { newRequest.header("If-None-Match", it) }
                }


                // If the URL does not parse, or its route is excluded below, no refresh is
                // enqueued and the cached response is returned at the end.
                val parsedUrl: ParsedUrl? = UrlParser.parse(url)

                // API routes are not refreshed, nor are external routes without an ETag
                if (parsedUrl != null && parsedUrl.routeType?.matchesType("api") != true) {
                    if (!(TextUtils.isEmpty(eTag) && parsedUrl.routeType?.matchesType("external") == true)) {
                        // The refresh runs asynchronously and its result goes to responseCallback,
                        // while the cached response is returned at once.
                        client.newCall(newRequest.build()).enqueue(responseCallback)
                        return response
                    }
                }
                client.newCall(newRequest.build())
            } else {
                Timber.d("Successful network response from URL: " + response.request.url)
                // A network response, including one revalidated against the cache, is stored under
                // the parsed page id rather than the raw URL used for background responses. An
                // unparsable URL stores nothing and skips onBackgroundResponse.
                val parsedStart: ParsedUrl? = UrlParser.parse(url)
                if (parsedStart != null) {
                    ResponseStore.store(parsedStart.pageId(), response)
                    onBackgroundResponse.invoke(response.headers.toMultimap())
                }
            }
        } else {
            // A failed ordinary request is logged and then returned unchanged to the caller.
            Timber.w("Unsuccessful response from URL: ${response.request.url} | Code: ${response.code}: ${response.message}")
        }
        return response
    }



    // Handles the responses of background refresh requests
    val responseCallback = object : Callback {
        // A failure is acted on only when the device is offline and the current activity is an
        // AppCompatActivity; otherwise it is dropped.
        override fun onFailure(call: Call, e: IOException) {
            if (!TordelorApplication.isNetworkConnected(TordelorApplication.instance)) {
                val currentActivity = TordelorApplication.instance.currentActivity
                if(currentActivity is AppCompatActivity) {
                    LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"));
                    Timber.d("No network, broadcast sent");
                }
            }
        }

        // A 504 or other failure is closed and ignored. Page data is built only for tagged
        // background requests that were not redirected and whose response came from the network
        // with no cached counterpart, so a 304-revalidated answer builds nothing.
        override fun onResponse(call: Call, response: Response) {
            if (isGatewayTimeout(response)) return
            if (!response.isSuccessful) {
                Timber.i("Force network response: " + response.request.url + " | " + response.message + " code: " + response.code)
                response.close()
                return
            }

            if(hasBooleanTag(response.request, "backgroundRequest")) {
                Timber.d("onResponse | Background request: true")
                if(!hasBooleanTag(response.request, "redirectRequest")) {
                    var responseStore: RefreshHeaderOptions? = null;
                    if(response.networkResponse != null && response.cacheResponse == null) {
                        val headers: PageOptions = ResponseStore.fromHeaders(response.headers.toMultimap())
                        // Kept apart because its value decides below whether the page is queued as
                        // stale or loaded.
                        val autoRefresh: String? = response.header("X-Tordelor-Page-AutoRefreshStale")
                        // Read the page details from the response body
                        val tmp2: Array<String?>? = run {
                            val body: ResponseBody? = response.body
                            if(body != null) {
                                val type: MediaType? = body.contentType()
                                // 0 -> url
                                // 1 - > body
                                // 2 - > mime type
                                // 3 -> encoding
                                val tmp: Array<String?> = arrayOfNulls(4)
                                val bodyString: String?
                                if(type != null) {
                                    val contentTypeStr: String? = type.toString()
                                    val DEFAULT_ENCODING: String = "utf-8"
                                    if(!TextUtils.isEmpty(contentTypeStr)) {
                                        // The type is split once at the first semicolon.
                                        // "text/html; charset=utf-8" gives mime "text/html" and
                                        // encoding "charset=utf-8", the whole parameter text.
                                        val splits: List<String> = contentTypeStr?.split(";", limit = 2) ?: emptyList()
                                        if(splits.isEmpty()) {
                                            // Defaults
                                            tmp[2] = "text/html"
                                            tmp[3] = "utf-8"
                                        } else {
                                            // First adjust the mime type
                                            if(TextUtils.isEmpty(splits[0])) {
                                                tmp[2] = "text/html"
                                            } else {
                                                tmp[2] = splits[0].trim()
                                            }
                                            // Now adjust set the encoding
                                            if(splits.size > 1) {
                                                if(!TextUtils.isEmpty(splits[1])) {
                                                    tmp[3] = splits[1].trim()
                                                } else {
                                                    tmp[3] = DEFAULT_ENCODING // Default if missing info
                                                }
                                            } else { // Guess the encoding
                                                // Without a parameter, images get ISO-8859-1 and
                                                // every other type gets utf-8, e.g. "image/png" gets
                                                // ISO-8859-1.
                                                if(tmp[2]?.startsWith("image") == true) {
                                                    tmp[3] = StandardCharsets.ISO_8859_1.name()
                                                } else {
                                                    tmp[3] = DEFAULT_ENCODING
                                                }
                                            }
                                        }
                                    } else {
                                        tmp[2] = "text/html"
                                        tmp[3] = DEFAULT_ENCODING
                                    }
                                } else {
                                    tmp[2] = "text/html"
                                    tmp[3] = "utf-8"
                                }
                                // Lastly populate the url
                                tmp[0] = response.request.url.toString()
                                // The body is read only once here, and any IOException while
                                // reading discards the whole result.
                                try {
                                    // Now set the body
                                    // This is an image
                                    if(tmp[2]?.startsWith("image") == true) {
                                        // ISO-8859-1 maps each byte to one char, so encoding the
                                        // string back with the same charset restores the exact
                                        // image bytes.
                                        bodyString = body.bytes().toString(Charset.forName(StandardCharsets.ISO_8859_1.name()))
                                        // Other binary types - the body is not stored
                                    } else if("application/pdf" == tmp[2]
                                            || "image/*" == tmp[2]
                                            || tmp[2]?.contains("audio/") == true) {
                                        // The null body slot later becomes an empty source
                                        // document.
                                        bodyString = null
                                    } else {
                                        // Other text types
                                        bodyString = body.string()
                                    }
                                    tmp[1] = bodyString
                                    tmp
                                } catch(e: IOException) {
                                    e.printStackTrace()
                                    Timber.e("i/o exception in fragment: " + e.message)
                                    Timber.w("have a Tordelor Error")
                                    null
                                }
                            } else {
                                null
                            }
                        }

                        // The cast keeps null slots, such as a PDF's body, and the reads below use
                        // getOrNull with a default, so a null body becomes an empty string.
                        @Suppress("UNCHECKED_CAST")
                        if(tmp2 != null) responseStore = RefreshHeaderOptions(headers, autoRefresh, tmp2.toList() as List<String>)
                    }
                    // Nothing is delivered when no page data was built or no callbacks are set.
                    if(responseStore != null) {
                        val callbacks: PageRefreshCallbacks? = pageCallbacks
                        callbacks?.let {
                            // The URL the call was made with, which can differ from docLocation,
                            // the URL of the request that produced the final response.
                            val requestedUrl: String = call.request().url.toString()
                            val autoRefresh: String? = responseStore.refreshHeader
                            val pageDetails: List<String> = responseStore.responseData
                            val store: PageOptions = responseStore.pageOptions

                            val details: PageRefreshData
                            // pageDetails always holds the url first, since a missing or
                            // unreadable body stores nothing.
                            val docLocation: String = pageDetails[0]
                            val docP1: String = pageDetails.getOrNull(2) ?: ""
                            val isImage = docP1.startsWith("image")
                            val docP2: String = pageDetails.getOrNull(3) ?: ""
                            // Images always report ISO-8859-1; other types report the raw encoding
                            // slot, e.g. "charset=utf-8".
                            val docEncoding = if(isImage) Charsets.ISO_8859_1.name() else docP2
                            val sourceDocument: String
                            if(isImage) {
                                var content: String? = null
                                var charset: Charset? = null
                                try {
                                    // For an image without parameters docP2 is ISO-8859-1, the
                                    // charset the bytes were read with, so the Base64 text encodes
                                    // the original bytes.
                                    charset = Charset.forName(docP2)
                                } catch(e: Exception) {
                                    // An unknown charset leaves the image content empty
                                }
                                if (charset != null) {
                                    val contentBytes = pageDetails[1].toByteArray(charset)
                                    content = Base64.encodeToString(contentBytes, Base64.DEFAULT)
                                }
                                // The data URI always declares image/jpeg, whatever the real image
                                // type is.
                                sourceDocument = "<img src=\"data:image/jpeg;base64," + (content ?: "") + "\" />"
                            } else {
                                sourceDocument = pageDetails.getOrNull(1) ?: ""
                            }
                            details = PageRefreshData(docLocation, requestedUrl, sourceDocument, docP1, docEncoding)
                            // An auto-refresh store whose stale header is "0" is queued,
                            // everything else is loaded
                            val refresh: Boolean = store.isAutoRefresh && autoRefresh != null && autoRefresh == "0"
                            // The stale path passes only the document URL, while the refreshed
                            // path passes store.url together with the full page details.
                            if(refresh) {
                                val request = UpdatedContentMessageRequest(docLocation)
                                it.onStalePage.invoke(request)
                            } else {
                                val url: String? = store.url
                                val pageId = PageLoadOptions(url)
                                val pageRequest = PageRefreshOptions(pageId, details)
                                it.onPageRefreshed.invoke((pageRequest))

                            }
                        }
                    }
                }
            } else {
                Timber.d("Not a background request: " + response.request.url)
            }
            // Closed here as well when the body was already read as a string or bytes, and for
            // requests that were not background ones.
            response.close()
        }
    }



    /**
     * Subclasses IOException, so throwing it from intercept fails the call like a network error
     * while callers can still tell a 401 apart.
     */
    class UnauthorizedException(message: String) : IOException(message)


    companion object {
        // A 504 response is skipped and closed
        fun isGatewayTimeout(response: Response): Boolean {
            // Closes the response before answering true, so callers must not read it afterwards.
            if (response.code == 504) {
                Timber.d("skip empty response")
                response.close()
                return true
            }
            return false
        }

        // Reads a boolean entry from the request's map tag
        fun hasBooleanTag(request: Request, tag: String): Boolean {
            // Only a HashMap tag counts, and its value is compared as text. Only "true", in any
            // letter case, gives true; a missing key or another value gives false.
            val classTags: Any? = request.tag(Any::class.java)
            if (classTags is HashMap<*, *>) {
                val headerHashMap = request.tag(Any::class.java) as HashMap<*, *>?
                if (headerHashMap != null) {
                    val backgroundValue = headerHashMap[tag]
                    if (backgroundValue != null) {
                        return java.lang.Boolean.parseBoolean(backgroundValue.toString())
                    }
                }
            }
            return false
        }


        // A 201, or a 3xx with a Location header, counts as a redirect
        fun isRedirect(response: Response): Boolean {
            val location = response.header("Location")
            val code = response.code
            // && binds tighter than ||, so any 201 counts even without Location, while 3xx codes
            // need a non-empty Location; e.g. a 304 without Location is not a redirect.
            return code == 201 || code in 300..399 && location != null && !location.isEmpty()
        }
    }


}
