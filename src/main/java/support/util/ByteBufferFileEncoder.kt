package support.util

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.MotionEvent
import android.view.accessibility.AccessibilityManager
import buffers.BufferUtil
import codec.Encodable
import com.mapbox.maps.ScreenCoordinate
import descriptors.Leaf
import descriptors.Renderable
import encoding.Encoder
import encoding.Request
import reflect.KClassRef
import wrappers.Wrapper
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

class ByteBufferFileEncoder : Encodable, Encoder<ByteBuffer> {

    /**
     * An IOException returns false; any other exception propagates.
     */
    override fun encode(data: ByteBuffer, file: File, options: Request): Boolean = try {
        BufferUtil.write(data, file)

        true
    } catch (e: IOException) {
        false
    }

    companion object {

        var instance: ByteBufferFileEncoder? = null

        /**
         * True only when at least one spoken-feedback accessibility service is enabled. A missing
         * manager or any thrown error gives false.
         */
        fun Context.isAccessibilityEnabled(): Boolean = try {
            getSystemService(AccessibilityManager::class.java)
                ?.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
                .takeIf { !it.isNullOrEmpty() } != null
        } catch (e: Throwable) {
            false
        }

        /**
         * Wrappers are unwrapped recursively; Renderable and any other leaf give null.
         */
        fun Leaf.toClassRef(): KClassRef? =
            when (this) {
                is Renderable -> null
                is Wrapper -> wrapped.toClassRef()
                else -> null
            }

        /**
         * The accumulator is multiplied by 37 before other's hash is added, and null adds 0, e.g.
         * 1.combineHash(null) is 37.
         */
        fun Int.combineHash(other: Any?) = (this * 37) + (other?.hashCode() ?: 0)

        fun MotionEvent.toScreenCoordinate() = ScreenCoordinate(x.toDouble(), y.toDouble())
    }
}
