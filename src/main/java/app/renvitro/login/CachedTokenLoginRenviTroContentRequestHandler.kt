/*
 * Logs in with a token stored encrypted on the device for the authority named in a login url.
 * canHandle accepts a valid url whose "_kgologin_action" is "login" and whose token decrypts, but
 * only while the device has a secure keyguard. handle decrypts the token again, then in
 * coroutineScope authenticates it through tokenAuthenticator and starts the authority login from
 * the returned session. decryptToken reads a Base64 ciphertext and IV from GlobalPreferences under
 * keys derived from "_kgologin_authority", loads the key from EncryptServiceV23 and decrypts with
 * AES-GCM. LoginResultConsumer later forwards the resulting LoginParams to loginParamsHandler.
 */
package app.renvitro.login

import app.integration.GlobalPreferences
import callbacks.ResultCallback
import content.ContentRequest
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import content.requesthandler.renvitro.SiteSessionReference
import app.dialogs.OptInDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Log2
import login.LoginParamsReceivedHandler
import link.ParsedUrl as RenviTro
import welbemex.tordelor.login.EncryptServiceV23
import android.content.Context
import android.app.KeyguardManager
import android.text.TextUtils
import android.util.Base64
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec

/**
 * Handles kgo login urls for which an encrypted token is stored on the device,
 * logging in with that token when the device has a secure lock screen.
 */
class CachedTokenLoginRenviTroContentRequestHandler(
    context: Context,
    val coroutineScope: CoroutineScope,
    val loginParamsHandler: LoginParamsReceivedHandler,
    val tokenAuthenticator: SiteSessionReference
) : ContentRequestHandler {
    /**
     * Keeping the application context prevents a shorter-lived context such as an Activity from
     * being retained by this handler; it is only used to look up the keyguard service.
     */
    val appContext: Context = context.applicationContext

    override fun handle(contentRequest: ContentRequest): PipelineResult {
        // The !! relies on canHandle having just succeeded for the same request; if the stored
        // token was removed or stopped decrypting in between, this throws NullPointerException.
        val token = decryptToken(contentRequest.renviTro)!!
        // Authentication runs asynchronously in the injected scope, so handle returns Cleared
        // before the login finishes, and the result arrives through LoginResultConsumer.
        coroutineScope.launch {
            val loginSession = tokenAuthenticator.authenticate(
                token,
                LoginResultConsumer(token, contentRequest, this@CachedTokenLoginRenviTroContentRequestHandler),
                DispatchingCallback(this@CachedTokenLoginRenviTroContentRequestHandler, 1)
            )
            // continues with the authority named in the session's url, if there is one
            loginSession.launchAuthorityLogin(ResultCallback(3))
        }
        return PipelineResult.Cleared
    }

    override fun canHandle(
        contentRequest: ContentRequest
    ): Boolean {
        val param = contentRequest.renviTro
        // The conditions short-circuit in order, so decryption and the keyguard lookup run only
        // for urls asking for "login"; a token that decrypts is still rejected when the device has
        // no secure lock screen.
        val canHandle =
            param.isValid &&
                param.hasQueryParam("_kgologin_action") &&
                "login" ==
                    param.getQueryParam("_kgologin_action") &&
                decryptToken(param) !=
                null &&
                (
                    appContext.getSystemService(Context.KEYGUARD_SERVICE) as
                        KeyguardManager
                    ).isKeyguardSecure
        Log2.d("canHandleContentRequest: $canHandle")
        return canHandle
    }

    companion object {
        /**
         * Trimmed to 23 characters, the Android log tag length limit on older releases:
         * "CachedTokenLoginRenviTroC".
         */
        private val TAG = "CachedTokenLoginRenviTroContentRequestHandler".take(23)

        /**
         * Returns null rather than throwing for a missing ciphertext or IV and for each checked
         * exception caught below. A GCM tag mismatch arrives as AEADBadTagException, a
         * BadPaddingException, so it also yields null. Unchecked exceptions, such as
         * IllegalArgumentException from Base64.decode on malformed text, still propagate.
         */
        @JvmStatic
        fun decryptToken(renviTro: RenviTro): String? {
            val authority =
                renviTro.getQueryParam(
                    "_kgologin_authority"
                )
            val sharedPreferences =
                GlobalPreferences.getPreferences()
            // The alias keys both the stored ciphertext and the key-store key; the IV is stored
            // under "EncryptServiceV23" plus the alias.
            // A URL without the parameter looks up the alias of "null", which holds no token.
            val alias = OptInDialogFragment.appendHost("$authority")
            // A null value and an empty string both count as having no stored token, for example
            // an alias that was never written.
            val encodedBytes =
                sharedPreferences.getString(
                    alias,
                    null
                )
            if (TextUtils.isEmpty(encodedBytes)) {
                Log2.w("failed to decrypt $authority")
                return null
            }
            try {
                // The transformation must match the one used to encrypt; because GCM
                // authenticates, a wrong key or altered ciphertext fails in doFinal instead of
                // producing wrong text.
                val cipher =
                    Cipher
                        .getInstance(
                            "AES/GCM/NoPadding"
                        )
                val key = EncryptServiceV23.getSecretKey(alias)
                // Defaulting to an empty string lets the isEmpty check below cover both a missing
                // IV and a blank one.
                val encodedIv =
                    sharedPreferences
                        .getString(
                            "EncryptServiceV23$alias",
                            ""
                        )
                if (TextUtils.isEmpty(encodedIv)) {
                    Log2.d("failed to retrieve vector $authority")
                    return null
                }
                // 128 is the GCM authentication tag length in bits; the IV bytes are used exactly
                // as stored.
                val spec =
                    GCMParameterSpec(
                        128,
                        Base64.decode(encodedIv, Base64.DEFAULT)
                    )
                cipher.init(Cipher.DECRYPT_MODE, key, spec)
                val decryptValues =
                    cipher.doFinal(
                        Base64.decode(encodedBytes, Base64.DEFAULT)
                    )
                Log2.i("decrypt token for $authority")
                // String(bytes) decodes with the platform default charset, which is UTF-8 on
                // Android.
                return String(decryptValues)
            } catch (e: KeyStoreException) {
                e.printStackTrace()
                Log2.i("failed to decrypt ${e.message}")
            } catch (e: CertificateException) {
                e.printStackTrace()
                Log2.i("failed to decrypt ${e.message}")
            } catch (e: UnrecoverableKeyException) {
                e.printStackTrace()
                Log2.i("failed to decrypt ${e.message}")
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                Log2.i("failed to decrypt ${e.message}")
            } catch (e: IOException) {
                e.printStackTrace()
                Log2.i("failed to decrypt ${e.message}")
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
                Log2.i("failed to decrypt ${e.message}")
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
                Log2.i("failed to decrypt ${e.message}")
            } catch (e: BadPaddingException) {
                e.printStackTrace()
                Log2.i("failed to decrypt ${e.message}")
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
                Log2.i("failed to decrypt ${e.message}")
            } catch (e: InvalidAlgorithmParameterException) {
                e.printStackTrace()
                Log2.i("failed to decrypt ${e.message}")
            } catch (e: NoSuchProviderException) {
                e.printStackTrace()
                Log2.i("failed to decrypt ${e.message}")
            }
            // Reached only after one of the catch blocks above has run, since every other path
            // through the try returns.
            Log2.w("decryption error, exception thrown")
            return null
        }
    }
}
