package welbemex.tordelor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Opened by a tap on a push notification: hands the notification's "url" extra to
 * [ModuleActivity], which dispatches it, and closes.
 */
class NotificationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, ModuleActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("url", intent.getStringExtra("url")))
        finish()
    }
}
