package app.security

import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.os.Build

/**
 * What the device offers for signing in with biometrics.
 */
class BiometricHelper(@JvmField val context: Context) {
    /** True when the device has biometric hardware with an enrolled biometric that can sign in now. */
    @Suppress("DEPRECATION")
    fun canAuthenticate(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            context.getSystemService(BiometricManager::class.java)?.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
}
