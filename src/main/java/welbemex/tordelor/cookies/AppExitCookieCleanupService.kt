/*
 * isRunning tracks the service's life from onCreate to onDestroy, so others can check it without
 * binding. onTaskRemoved clears session cookies, flushes the store and stops, which sets the flag
 * back.
 */
package welbemex.tordelor.cookies

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.webkit.CookieManager

/**
 * Runs while the app is in use and clears the session cookies when the app's task is removed
 * (the user leaves the app for good). Started by ModuleActivity when the app config asks for it.
 */
class AppExitCookieCleanupService : Service() {
    override fun onCreate() {
        super.onCreate()
        isRunning = true
    }

    /**
     * Not recreated after its process is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    override fun onTaskRemoved(rootIntent: Intent?) {
        CookieManager.getInstance().removeSessionCookies(null)
        // Writes the cookie store to disk now.
        CookieManager.getInstance().flush()
        stopSelf()
    }

    override fun onDestroy() {
        isRunning = false
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        @JvmStatic
        @Volatile
        var isRunning = false
            private set
    }
}
