/*
 * Wraps one of three backing objects and offers operations that each assume a specific one: getId
 * needs a MarkerHandle, clear needs a PrefStore, and writeStream needs an ArrayPool. The shared
 * instance from getInstance is built from a Context and so is backed by a PrefStore; calling a
 * method meant for another backing throws ClassCastException.
 */
package app.storage

import android.content.Context
import android.text.TextUtils
import app.encoding.Encoder
import app.encoding.Request
import app.markers.MarkerHandle
import app.pool.ArrayPool
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.quadarix.core.models.MPIMarker
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import org.json.JSONException

class MarkerStore : MPIMarker, Encoder {
    companion object {
        @JvmField
        var instance: MarkerStore? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MarkerStore {
            val appContext = context.applicationContext
            synchronized(MarkerStore::class.java) {
                // Built once from the application context, so later calls with any other Context
                // return the first instance.
                return instance ?: MarkerStore(appContext).also { instance = it }
            }
        }
    }

    // Holds a MarkerHandle, a PrefStore or an ArrayPool, depending on the constructor used
    @JvmField
    val delegate: Any

    constructor(marker: MarkerHandle) {
        delegate = marker
    }

    constructor(context: Context) {
        val prefs = PrefStore.get(context)
        delegate = prefs
        prefs.load()
        val defaultAccountName = prefs.getString("defaultGoogleSignInAccount")
        if (!TextUtils.isEmpty(defaultAccountName)) {
            // Parses the stored sign-in options of the default account; the result is not kept
            val googleSignInOptions = prefs.getString(PrefStore.prefKey("googleSignInOptions", defaultAccountName!!))
            if (googleSignInOptions != null) {
                // A JSONException from this call is ignored, so construction completes even when
                // the stored options cannot be read.
                try {
                    GoogleSignInOptions.d(googleSignInOptions)
                } catch (ignore: JSONException) {
                }
            }
        }
    }

    constructor(pool: ArrayPool) {
        delegate = pool
    }

    override fun writeStream(data: Any?, file: File, options: Request?): Boolean {
        val stream = data as InputStream
        val pool = delegate as ArrayPool

        var os: OutputStream? = null
        // A 64 KiB buffer is borrowed from the pool and returned in the finally block whether or
        // not the copy succeeds.
        val buffer = pool.get(65536, ByteArray::class.java)
        var success = false
        try {
            os = FileOutputStream(file)
            var read: Int
            while (stream.read(buffer).also { read = it } != -1) {
                os.write(buffer, 0, read)
            }
            os.close()
            // Set only after close succeeds, so a failure while closing also reports false; the
            // input stream is left open for the caller.
            success = true
        } catch (e: IOException) {
            // A failed write is reported through the return value
        } finally {
            if (os != null) {
                try {
                    os.close()
                } catch (ignored: IOException) {
                }
            }
            pool.put(buffer)
        }
        return success
    }

    @Synchronized
    fun clear() {
        val prefStore = (this.delegate as PrefStore)
        // The PrefStore lock is held around the clear, in addition to this method's own monitor,
        // and is released in finally even if the edit throws.
        prefStore.lock.lock()

        try {
            prefStore.prefs.edit().clear().apply()
        } finally {
            prefStore.lock.unlock()
        }
    }

    override fun getId(): String? {
        val source = (delegate as MarkerHandle).value()
        // Any non-String value from the handle, including null, yields null.
        return if (source is String) source as String else null
    }
}
