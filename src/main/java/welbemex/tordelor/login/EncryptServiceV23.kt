/*
 * Each start is checked on the main thread. The fetch, encryption and storage then run on a new
 * thread of its own, and only that start stops the service. getSecretKey is static, so the same
 * alias yields the same key to any other caller.
 */
package welbemex.tordelor.login

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import android.webkit.CookieManager
import app.dialogs.OptInDialogFragment
import app.integration.GlobalPreferences
import okhttp3.OkHttpClient
import okhttp3.Request
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Saves the login token for a later login with the device lock: started from the opt-in dialog
 * with the user id (extra "EncryptServiceV23") and the token API URL (extra "loginTokenAPI"). It
 * fetches the token with the session's cookies, encrypts it (AES/GCM) with a key of the Android
 * key store and stores the ciphertext under the user's alias and the IV under "EncryptServiceV23"
 * plus the alias, where CachedTokenLoginRenviTroContentRequestHandler reads them.
 */
class EncryptServiceV23 : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val userId = intent?.getStringExtra("EncryptServiceV23")
        val tokenApi = intent?.getStringExtra("loginTokenAPI")
        // Both extras are required; without one, nothing is fetched or stored.
        if (userId == null || tokenApi == null) {
            // stopSelf with a start id stops only if no later start came in, so parallel saves do
            // not cut each other off.
            stopSelf(startId)
            return START_NOT_STICKY
        }
        // onStartCommand runs on the main thread, where the blocking HTTP call is not allowed.
        Thread {
            try {
                val alias = OptInDialogFragment.appendHost(userId)
                val token = fetchToken(tokenApi)
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                // No IV is passed, so the cipher makes one; it is read back through cipher.iv and
                // must be stored to decrypt.
                cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(alias))
                val encrypted = cipher.doFinal(token.toByteArray())
                GlobalPreferences.getPreferences().edit()
                    .putString(alias, Base64.encodeToString(encrypted, Base64.DEFAULT))
                    .putString("EncryptServiceV23$alias", Base64.encodeToString(cipher.iv, Base64.DEFAULT))
                    .apply()
            } catch (e: Exception) {
                // Any failure is only logged: nothing is stored and the starter is not told.
                Log.w("EncryptServiceV23", "Login token not saved", e)
            } finally {
                stopSelf(startId)
            }
        }.start()
        return START_NOT_STICKY
    }

    private fun fetchToken(tokenApi: String): String {
        val request = Request.Builder().url(tokenApi)
        // The WebView's cookies for this URL carry the session; when there are none, no Cookie
        // header is sent.
        CookieManager.getInstance().getCookie(tokenApi)?.let { request.header("Cookie", it) }
        OkHttpClient().newCall(request.build()).execute().use { response ->
            if (!response.isSuccessful) {
                // A non-2xx status ends here and is logged with its code.
                throw IllegalStateException("Login token request failed: ${response.code}")
            }
            return response.body!!.string()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /** The key store's AES key under alias, made on first use. */
        @JvmStatic
        fun getSecretKey(alias: String): SecretKey {
            // A key store must be loaded before use, and the Android key store takes no stream.
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            (keyStore.getEntry(alias, null) as? KeyStore.SecretKeyEntry)?.let { return it.secretKey }
            val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            // The key only allows GCM without padding, matching the cipher above.
            generator.init(
                KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
            )
            return generator.generateKey()
        }
    }
}
