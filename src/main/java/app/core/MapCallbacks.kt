/*
 * One class implements five callback interfaces, and each override forwards to a single call on
 * another class, so it holds no state of its own. getMinSdkVersion reads the application's info,
 * createExecutor and construct return values supplied elsewhere, and the two run overloads, chosen
 * by argument type, hand their argument on. The companion adds string-building helpers and
 * throwIfNull, which builds a null-parameter NullPointerException naming the calling method.
 */
package app.core

import android.content.Context
import android.content.pm.ApplicationInfo
import app.render.ComponentContainer
import app.render.ExecutorFactory
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.maps.FeatureStateOperationCallback
import com.mapbox.maps.MapLoaded
import com.mapbox.maps.MapLoadedCallback
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.NativeObserver
import java.util.concurrent.ScheduledExecutorService
import kotlin.jvm.internal.Intrinsics
import versions.ClientInfo

/**
 * Shared implementation of several small callbacks: version lookup, executor creation,
 * object construction and map callbacks.
 */
class MapCallbacks : ClientInfo.Provider, ExecutorFactory<ScheduledExecutorService>, ObjectConstructor<Any?>, FeatureStateOperationCallback, MapLoadedCallback {
    override fun getMinSdkVersion(context: Context): String {
        val applicationInfo: ApplicationInfo? = context.getApplicationInfo()
        // A missing ApplicationInfo yields an empty string; otherwise the result is the minimum
        // SDK level as decimal text, for example "21".
        return if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
    }

    override fun createExecutor(container: ComponentContainer): ScheduledExecutorService {
        // The container argument is unused.
        return ExecutorsRegistrar.b.get()
    }

    override fun construct(): Any {
        return ConstructorConstructor.r()
    }

    override fun run(result: Expected<String, None>) {
        MapboxMap.m(result)
    }

    override fun run(mapLoaded: MapLoaded) {
        NativeObserver.k(mapLoaded);
    }

    companion object {
        @JvmStatic
        fun concatenate(output: String?, input: String?, initialCapacity: String?): String {
            // Only output is forced non-null; a null input or initialCapacity appends the text
            // "null", so ("a", null, "c") gives "anullc".
            return StringBuilder(output!!)
                .append(input)
                .append(initialCapacity)
                .toString()
        }

        @JvmStatic
        fun newStringBuilder(content: String?): StringBuilder {
            // A null content appends "null" rather than leaving the builder empty.
            return StringBuilder().append(content)
        }

        /**
         * Throws a "parameter specified as non-null is null" exception naming [message]
         * and the calling method when [flag] is 0.
         */
        @JvmStatic
        fun throwIfNull(flag: Int, message: String?) {
            // Any non-zero flag returns without effect.
            if (flag == 0) {
                val stackTrace: Array<StackTraceElement> = Thread.currentThread().stackTrace
                val name: String = Intrinsics::class.java.name
                var index = 0
                // The first loop finds the first Intrinsics frame and the second steps past the
                // run of them, so element is the frame just after that run.
                while (stackTrace[index].className != name) {
                    index++
                }
                while (stackTrace[index].className == name) {
                    index++
                }
                val element = stackTrace[index]
                val fullMsg: String = StringBuilder("Parameter specified as non-null is null: method ")
                    .append(element.className)
                    .append(".")
                    .append(element.methodName)
                    .append(", parameter ")
                    .append(message)
                    .toString()
                val exception = NullPointerException(fullMsg)
                // Removes Intrinsics frames from the exception's trace so that it starts at the
                // caller.
                Intrinsics.sanitizeStackTrace(exception, Intrinsics::class.java.name)
                throw exception
            }
        }
    }
}
