/*
 * The browserOpened flag carries the whole flow. onCreate opens the browser once, and the first
 * onResume marks it opened. Any later onResume, when the user is back here, ends with a cancel.
 */
package welbemex.tordelor.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The external (SSO) login: opens the login URL of the "LoginActivity" extra in the browser. The
 * identity provider returns to the app through its URL scheme (ModuleActivity); when the user
 * comes back here instead, the login was cancelled: the result is RESULT_CANCELED with the
 * "LoginActivity" extra, which the starter (request code 30) waits for.
 */
class TabLoginActivity : AppCompatActivity() {
    private var browserOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity reads the saved flag and does not open the browser again.
        browserOpened = savedInstanceState?.getBoolean(BROWSER_OPENED) ?: false
        if (!browserOpened) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra(LOGIN_URL))))
        }
    }

    override fun onResume() {
        super.onResume()
        if (browserOpened) {
            // The result echoes the login URL the activity was given.
            setResult(RESULT_CANCELED, Intent().putExtra(LOGIN_URL, intent.getStringExtra(LOGIN_URL)))
            finish()
        }
        // Set after the check: the first onResume passes, and the next one finishes.
        browserOpened = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(BROWSER_OPENED, browserOpened)
    }

    private companion object {
        const val LOGIN_URL = "LoginActivity"
        const val BROWSER_OPENED = "browserOpened"
    }
}
