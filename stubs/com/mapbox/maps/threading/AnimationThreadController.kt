// Stand-in for AnimationThreadController of the Mapbox Maps SDK (not served on Maven Central).
// Not the real library: camera animators run on the main thread, so work is posted there.
package com.mapbox.maps.threading

import android.os.Handler
import android.os.Looper

object AnimationThreadController {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun postOnAnimatorThread(runnable: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable() else handler.post(runnable)
    }
}
