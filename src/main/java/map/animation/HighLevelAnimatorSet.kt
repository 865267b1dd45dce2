package map.animation

import android.animation.AnimatorSet
import com.mapbox.common.Cancelable
import com.mapbox.maps.threading.AnimationThreadController

/**
 * The HighLevelAnimatorSet class implements Cancelable
 * and wraps AnimatorSet
 *
 * helps owners to have cancelable support for animations
 * without need to expose the implementation to them
 *
 */
data class HighLevelAnimatorSet(
    val owner: String?,
    val animatorSet: AnimatorSet
) : Cancelable {

    /**
     * The set is cancelled on the animator thread, not inline, so cancel returns before the set
     * stops.
     */
    override fun cancel() {
        AnimationThreadController.postOnAnimatorThread {
            animatorSet.cancel()
        }
    }
}
