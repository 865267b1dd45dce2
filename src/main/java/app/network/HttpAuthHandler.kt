/*
 * Two paths reach the same dialog: web views call ask with their own callback, and the OkHttp
 * authenticator calls ask with a callback that completes a future it then blocks on. Answers given
 * to the authenticator are kept per host, port and realm and reused until the server rejects them.
 * The dialog is always posted to the main thread, so the authenticator must not run there, since
 * it waits for that dialog.
 */
package app.network

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.dialogs.BasicAuthDialogFragment
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Authenticator
import okhttp3.Credentials
import welbemex.tordelor.application.TordelorApplication

/**
 * Answers a page's HTTP basic-auth challenge with what the user typed in BasicAuthDialogFragment.
 */
object HttpAuthHandler {

    /** The challenge's answer: the web view's handler goes on with the credentials, or cancels. */
    interface AuthCallback {
        fun proceed(username: String, password: String)

        fun cancel()
    }

    /** No credentials (the dialog's cancel) cancel the challenge. */
    @JvmStatic
    fun submitCredentials(activity: Activity?, username: String?, password: String?, callback: AuthCallback?) {
        // A null name or password counts as a cancel; a null callback makes the call do nothing.
        if (username == null || password == null) callback?.cancel() else callback?.proceed(username, password)
    }

    /**
     * Asks for the user name and password of [host] ([realm]) in BasicAuthDialogFragment over the
     * current activity; without one, the challenge is cancelled.
     */
    @JvmStatic
    fun ask(host: String?, realm: String?, callback: AuthCallback) {
        // Posting to the main looper lets ask be called from any thread, OkHttp's included; the
        // dialog appears after ask has returned.
        Handler(Looper.getMainLooper()).post {
            // Without a current activity that is a FragmentActivity, the callback is cancelled at
            // once and no dialog shows.
            val activity = TordelorApplication.instance.currentActivity as? FragmentActivity ?: return@post callback.cancel()
            BasicAuthDialogFragment().apply {
                arguments = Bundle().apply { putString("host", host); putString("realm", realm) }
                credentialsCallback = callback
            }.show(activity.supportFragmentManager, "basic_auth")
        }
    }

    /** The credentials given for each host and realm, sent again to their later challenges. */
    private val given = ConcurrentHashMap<String, String>()

    /**
     * The app's client's answer to a Basic challenge (a 401 with WWW-Authenticate: Basic), as the web
     * view's own would reach it: the credentials given before for the host and realm, else those that
     * the dialog takes (its cancel leaves the 401).
     */
    val authenticator = Authenticator { _, response ->
        val realm = response.challenges().firstOrNull { it.scheme.equals("Basic", ignoreCase = true) }?.realm
            ?: return@Authenticator null
        val url = response.request.url
        // A challenge from host intranet on port 8443 with realm Staff gives the key
        // "intranet:8443 Staff"; another port or realm asks again.
        val key = "${url.host}:${url.port} $realm"
        // A stored answer is reused unless the failed request already carried exactly it, meaning
        // the server refused it; then the user is asked again.
        val credentials = given[key]?.takeIf { it != response.request.header("Authorization") } ?: run {
            // The future brings the dialog's answer back to this thread: get blocks until the user
            // proceeds or cancels.
            val answer = CompletableFuture<String?>()
            ask(url.host, realm, object : AuthCallback {
                // Credentials.basic builds the Basic header value from name and password; let {}
                // turns complete's Boolean into the Unit the interface returns.
                override fun proceed(username: String, password: String) = answer.complete(Credentials.basic(username, password)).let {}
                override fun cancel() = answer.complete(null).let {}
            })
            // Only accepted credentials are stored; a cancel stores nothing, so the next challenge
            // asks again.
            answer.get()?.also { given[key] = it }
        } ?: return@Authenticator null
        // The retry is the failed request with its Authorization header replaced, which OkHttp
        // then sends again.
        response.request.newBuilder().header("Authorization", credentials).build()
    }
}
