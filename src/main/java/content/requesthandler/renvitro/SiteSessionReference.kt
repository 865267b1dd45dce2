/*
 * Performs a token login over HTTP and records where it landed. authenticate runs the request off
 * the main thread, reports to one of two callbacks, and returns a SiteSession whose
 * launchAuthorityLogin reads an authority from the final URL. The client is fetched through the
 * lambda on every call, so a replaced ClientHolder client is picked up.
 */
package content.requesthandler.renvitro

import app.network.ClientHolder
import content.kgourl.UrlParser
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import link.ParsedUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Logs in on the site with a login token that the device keeps (the cached-token login): the token
 * is the URL of the site's token login, which the app's client opens.
 */
class SiteSessionReference(private val client: () -> OkHttpClient = { ClientHolder.client }) {
    /**
     * Opens [token]; a successful answer gives [onAuthenticated] the URL it ended on, a failure goes to
     * [onFailure]. The session holds that URL, none after a failure.
     */
    suspend fun authenticate(token: String, onAuthenticated: (String) -> Unit, onFailure: (Throwable) -> Unit): SiteSession {
        val url = try {
            // The blocking execute runs on the IO dispatcher, and the caller's coroutine suspends
            // until it returns.
            withContext(Dispatchers.IO) {
                // The token is used as the request URL; OkHttp throws IllegalArgumentException for
                // an unparsable one, which the catch below sends to onFailure.
                val request = Request.Builder().url(token).also(ClientHolder::applyDefaults).build()
                // use closes the response even when the status check throws.
                client().newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("Token login failed: ${response.code}")
                    // response.request is the last request after OkHttp has followed redirects, so
                    // this is the URL the login ended on.
                    response.request.url.toString()
                }
            }
        } catch (e: Exception) {
            // Any exception, including a non-2xx status, goes to onFailure and yields a null URL.
            onFailure(e)
            null
        }
        // onAuthenticated runs in the caller's context, after the IO block has finished.
        url?.let(onAuthenticated)
        // A null or scheme-less URL gives a session whose launchAuthorityLogin does nothing.
        return SiteSession(UrlParser.parse(url))
    }

    /** A token login's session, on the URL that the login ended on. */
    class SiteSession(val url: ParsedUrl?) {
        /** Hands [callback] the authority that the session's URL names (_kgologin_authority), if it names one. */
        fun launchAuthorityLogin(callback: (String) -> Unit) {
            // Nothing is called when there is no URL or the parameter is absent.
            url?.getQueryParam("_kgologin_authority")?.let(callback)
        }
    }
}
