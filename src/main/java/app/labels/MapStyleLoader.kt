/*
 * Reads the raw style resource into memory and decodes it as UTF-8 before passing it to b0, but
 * only when applyStyle is set. g0, k0, E and n0 follow in that order on every call. A
 * RemoteException from any of these calls stops the rest and is rethrown wrapped in J2.r_2.
 */
package app.labels

import android.content.res.Resources
import android.os.Handler
import android.os.RemoteException
import app.R
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * Optionally applies the bundled map style, then configures the map and posts a
 * [DeferredTask] for the context on the main looper.
 */
class MapStyleLoader(
    private val applyStyle: Boolean,
    private val session: BitmapLoader
) {
    fun load() {
        val ctx = session.context
        val map = session.map

        if (this.applyStyle) {
            var styleID = R.raw.misdk_map_style
            var mapStyle: J2.i_2

            val openRawResource = ctx.resources.openRawResource(styleID)
            try {
                val outputStream = ByteArrayOutputStream()
                try {
                    val buffer = ByteArray(1024)
                    while (true) {
                        // Copies in chunks of up to 1024 bytes until read returns -1; a 2500-byte
                        // style can take reads of 1024, 1024 and 452.
                        val bytesRead = openRawResource.read(buffer, 0, buffer.size)
                        if (bytesRead == -1) break
                        outputStream.write(buffer, 0, bytesRead)
                    }
                } finally {
                    // Both streams go to s2.d_2.a even if a read fails.
                    s2.d_2.a(openRawResource)
                    s2.d_2.a(outputStream)
                }
                val data = outputStream.toByteArray()
                mapStyle = J2.i_2(String(data, charset("UTF-8")))
            } catch (ex: IOException) {
                // Turns a read failure into the unchecked Resources.NotFoundException, naming the
                // resource id; b0 is then never reached.
                throw Resources.NotFoundException("Failed to read resource $styleID: $ex")
            }

            try {
                map.a.b0(mapStyle)
            } catch (ex: RemoteException) {
                throw J2.r_2(ex)
            }
        }

        try {
            map.a.g0()
        } catch (ex: RemoteException) {
            throw J2.r_2(ex)
        }
        try {
            (map.i().a as I2.f_2).k0()
        } catch (ex: RemoteException) {
            throw J2.r_2(ex)
        }
        try {
            (map.i().a as I2.f_2).E()
        } catch (ex: RemoteException) {
            throw J2.r_2(ex)
        }
        try {
            map.a.n0()
        } catch (ex: RemoteException) {
            throw J2.r_2(ex)
        }

        val handler = Handler(ctx.mainLooper)
        val r = DeferredTask(ctx)
        // The task runs later on the main looper's thread, not inline in load.
        handler.post(r)
    }
}
