/*
 * Wraps GET_SIGNING_CERTIFICATES in the PackageInfoFlags type that the API 33 getPackageInfo
 * overloads take, callable from Java as a static method.
 */
package ui.systembar

import android.content.pm.PackageManager
import androidx.annotation.RequiresApi

/** Package-info flags for reading the app's signing certificates (API 33 and up). */
object PackageFlags {
    @JvmStatic
    @RequiresApi(33)
    fun signingFlags(): PackageManager.PackageInfoFlags =
        PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES.toLong())
}
