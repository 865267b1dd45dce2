package app.web

import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.R

/**
 * The pages' web chrome client (WebViewViewModel.chromeClient): a page's own location request asks
 * the user over the current activity; Allow grants the page's origin for this time, Don't allow
 * refuses it (GeolocationPromptListener). Neither choice is remembered.
 */
class PageChromeClient(private val activity: () -> AppCompatActivity?) : WebChromeClient() {
    /**
     * Runs for each page location request, so every request gets a fresh dialog.
     */
    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback?) {
        // With no current activity the request is dropped and the callback is never answered. The
        // activity is fetched per request, so each prompt uses whichever activity is current then.
        val activity = activity() ?: return
        // The origin is formatted into the prompt text, so the user sees which site is asking.
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.web_geolocation_prompt, origin))
            .setPositiveButton(R.string.web_geolocation_allow) { dialog, _ ->
                dialog.dismiss()
                // The arguments are origin, allow = true and retain = false, so the grant covers
                // only this request. A null callback reports nothing.
                callback?.invoke(origin, true, false)
            }
            .setNegativeButton(R.string.web_geolocation_deny, GeolocationPromptListener(activity, callback, origin))
            .show()
    }
}
