/*
 * Holds the application context, scope, preferences and a suspending activity provider for
 * login-token handling. clearTokens removes two preference entries derived from the payload's user
 * id.
 */
package login

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import app.api.ApiPayload
import app.dialogs.OptInDialogFragment
import kotlinx.coroutines.CoroutineScope

class LoginTokenHandler(
    context: Context,
    private val coroutineScope: CoroutineScope,
    private val preferences: SharedPreferences,
    internal val fragmentProvider: suspend () -> AppCompatActivity
) {
    private val applicationContext = context.applicationContext

    companion object {
        /**
         * As a companion member extension, this is callable only where the companion is an
         * implicit receiver, such as inside LoginTokenHandler.
         */
        fun LoginTokenHandler.clearTokens(loginApiResponse: ApiPayload) {
            val prefs = preferences
            val userId = loginApiResponse.userId
            val editor = prefs.edit()
            val s = OptInDialogFragment.appendHost(userId)
            editor.remove(s)
            editor.remove("EncryptServiceV23$s")
            editor.apply()
        }
    }
}
