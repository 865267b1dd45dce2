/*
 * A trampoline with no UI: it forwards one extra and finishes within onCreate.
 */
package welbemex.tordelor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Opened by a tap on a push notification: hands the notification's "url" extra to the app's
 * launcher activity (ModuleActivity), which dispatches it, and closes.
 */
class NotificationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a launch intent nothing starts. SINGLE_TOP hands the intent to a launcher
        // activity already on top rather than stacking another.
        packageManager.getLaunchIntentForPackage(packageName)?.let { launch ->
            startActivity(launch
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("url", intent.getStringExtra("url")))
        }
        finish()
    }
}
