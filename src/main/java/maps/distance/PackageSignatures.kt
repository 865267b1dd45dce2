/*
 * Computes the lowercase hex SHA-1 of the app's first signing certificate, choosing how to query
 * PackageManager by API level. It returns null when the package is not found, when no signing data
 * is present, or when the SHA1 digest is unavailable.
 */
package maps.distance

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import ui.systembar.PackageFlags

object PackageSignatures {
    /**
     * A 20-byte digest becomes 40 hex characters; Formatter prints a Byte as unsigned, so byte -1
     * becomes "ff".
     */
    fun sha1Hex(sig: Signature): String? {
        val signature = sig.toByteArray()
        return try {
            val hash = MessageDigest.getInstance("SHA1").digest(signature)
            val sb = StringBuilder()
            for (b in hash) {
                sb.append(String.format("%02x", b))
            }
            sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            null
        }
    }

    @SuppressLint("PackageManagerGetSignatures")
    fun getSigningCertSha1(packageManager: PackageManager, packageName: String): String? {
        return try {
            // API 33 and up pass the flags from PackageFlags; API 28 to 32 use
            // GET_SIGNING_CERTIFICATES; older versions use GET_SIGNATURES.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val info = packageManager.getPackageInfo(
                    packageName,
                    PackageFlags.signingFlags()
                )
                val signingInfo = info.signingInfo ?: return null
                // Only the first signer is hashed; any further signers are ignored.
                val signers = signingInfo.apkContentsSigners
                if (signers[0] != null) sha1Hex(signers[0])
                else null
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val info = packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                )
                val signingInfo = info.signingInfo ?: return null
                val signers = signingInfo.apkContentsSigners
                if (signers[0] != null) sha1Hex(signers[0])
                else null
            } else {
                val info =
                    packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                val signatures = info.signatures
                // A null or empty signature array both lead to null.
                if (signatures?.isEmpty() == true) null
                else if (signatures?.get(0) != null) sha1Hex(signatures[0])
                else null
            }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
