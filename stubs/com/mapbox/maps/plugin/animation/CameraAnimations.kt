// Stand-in for the camera-animation plugin of the Mapbox Maps SDK (not served on Maven Central).
// Not the real library: a camera move is applied at once (nothing is drawn, so there is nothing to
// animate) and the listener gets start and end.
package com.mapbox.maps.plugin.animation

import android.animation.Animator
import android.animation.ValueAnimator
import com.mapbox.common.Cancelable
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.Plugin
import map.animation.MapAnimationOptions

/** The camera plugin of a map view: moves its map's camera. The options are the first commit's map.animation.MapAnimationOptions. */
class CameraAnimationsPlugin(private val map: MapboxMap) : Plugin {
    private val listeners = mutableListOf<CameraAnimationsLifecycleListener>()

    private val zoomListeners = mutableListOf<CameraAnimatorChangeListener<Double>>()

    /** Kept; the stand-in animates no zoom of its own, so it does not call them. */
    fun addCameraZoomChangeListener(listener: CameraAnimatorChangeListener<Double>) { zoomListeners.add(listener) }

    fun addCameraAnimationsLifecycleListener(listener: CameraAnimationsLifecycleListener) { listeners.add(listener) }

    fun easeTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null, animatorListener: Animator.AnimatorListener? = null) =
        map.moveCamera(cameraOptions, animatorListener)

    fun flyTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null, animatorListener: Animator.AnimatorListener? = null) =
        map.moveCamera(cameraOptions, animatorListener)
}

private val plugins = java.util.WeakHashMap<MapboxMap, CameraAnimationsPlugin>()

/** The one camera plugin of a map (its MapView hands out the same one). */
val MapboxMap.cameraAnimations: CameraAnimationsPlugin
    get() = synchronized(plugins) { plugins.getOrPut(this) { CameraAnimationsPlugin(this) } }

val MapView.camera: CameraAnimationsPlugin get() = getPlugin(Plugin.MAPBOX_CAMERA_PLUGIN_ID)!!

fun MapboxMap.easeTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null, animatorListener: Animator.AnimatorListener? = null) =
    moveCamera(cameraOptions, animatorListener)

fun MapboxMap.flyTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null, animatorListener: Animator.AnimatorListener? = null) =
    moveCamera(cameraOptions, animatorListener)

/**
 * The animation options are ignored, the lifecycle listeners are never called, and the returned
 * Cancelable does nothing, whereas the SDK's cancels the running animation.
 */
private fun MapboxMap.moveCamera(cameraOptions: CameraOptions, animatorListener: Animator.AnimatorListener?): Cancelable {
    val animator = ValueAnimator.ofFloat(0f, 1f)
    animatorListener?.onAnimationStart(animator)
    setCamera(cameraOptions)
    animatorListener?.onAnimationEnd(animator)
    return Cancelable { }
}

fun interface CameraAnimatorChangeListener<T> {
    fun onChanged(updatedValue: T)
}
