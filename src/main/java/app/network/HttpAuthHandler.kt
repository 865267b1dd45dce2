package app.network

import android.app.Activity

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
        if (username == null || password == null) callback?.cancel() else callback?.proceed(username, password)
    }
}
