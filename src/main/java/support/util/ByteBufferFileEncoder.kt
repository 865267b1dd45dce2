// toClassRef reads kotlinx-serialization's descriptor classes ContextDescriptor and
// SerialDescriptorForNullable, which are internal to that library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package support.util

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.MotionEvent
import android.view.accessibility.AccessibilityManager
import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.Options as Request
import com.bumptech.glide.util.ByteBufferUtil as BufferUtil
import com.mapbox.maps.ScreenCoordinate
import kotlinx.serialization.descriptors.ContextDescriptor as Renderable
import kotlinx.serialization.descriptors.SerialDescriptor as Leaf
import kotlinx.serialization.internal.SerialDescriptorForNullable as Wrapper
import kotlin.reflect.KClass
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

class ByteBufferFileEncoder : Encoder<ByteBuffer> {

    /**
     * Writes the buffer to the file. An IOException yields false, while other exceptions
     * propagate.
     */
    override fun encode(data: ByteBuffer, file: File, options: Request): Boolean = try {
        BufferUtil.toFile(data, file)

        true
    } catch (e: IOException) {
        false
    }

    companion object {

        var instance: ByteBufferFileEncoder? = null

        /**
         * True only when the accessibility manager reports at least one enabled spoken-feedback
         * service. A missing service or any throwable gives false.
         */
        fun Context.isAccessibilityEnabled(): Boolean = try {
            getSystemService(AccessibilityManager::class.java)
                ?.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
                .takeIf { !it.isNullOrEmpty() } != null
        } catch (e: Throwable) {
            false
        }

        /**
         * Nullable descriptor wrappers are unwrapped recursively to their original. Context
         * descriptors and every other descriptor give null.
         */
        fun Leaf.toClassRef(): KClass<*>? =
            when (this) {
                is Renderable -> null
                is Wrapper -> original.toClassRef()
                else -> null
            }

        /**
         * Multiplies the running hash by 37 and adds the other value's hash, with null counting as
         * 0, so 1.combineHash(null) is 37.
         */
        fun Int.combineHash(other: Any?) = (this * 37) + (other?.hashCode() ?: 0)

        /**
         * Uses the event's x and y as the screen coordinate.
         */
        fun MotionEvent.toScreenCoordinate() = ScreenCoordinate(x.toDouble(), y.toDouble())
    }
}
