/*
 * Holds the transition implementations and small helpers used when preparing shared-element views
 * between two fragments.
 */
package fragment.transition

import android.view.View
import androidx.collection.ArrayMap
import transition.TransitionImplV21

internal object FragmentTransition {
    val defaultImpl: FragmentTransitionImplBase = FragmentTransitionImplBase()
    val impl: FragmentTransitionImpl?

    init {
        // Built by reflection; any exception, including a failed cast, leaves impl null, so
        // callers must handle its absence and fall back on defaultImpl.
        val transitionImpl: FragmentTransitionImpl? = try {
            TransitionImplV21::class.java.getDeclaredConstructor()
                    .newInstance() as FragmentTransitionImpl
        } catch (e: Exception) {
            null
        }
        impl = transitionImpl
    }

    fun prepareSharedElements(
            inFragment: Fragment, outFragment: Fragment, isPop: Boolean,
            sharedElements: ArrayMap<String, View>
    ) {
        // On a pop the outgoing fragment supplies the callback, otherwise the incoming one; with
        // no callback nothing is gathered.
        val exitTransitionCallback = if (isPop) {
            outFragment.animationInfo?.exitTransitionCallback
        } else {
            inFragment.animationInfo?.exitTransitionCallback
        }
        exitTransitionCallback?.let { proceed ->

            val views: MutableList<View> = ArrayList(sharedElements.size)
            sharedElements.forEach {
                views.add(it.value)
            }

            val names: MutableList<String> = ArrayList(sharedElements.size)
            sharedElements.forEach {
                names.add(it.key)
            }

        }
    }


    fun firstKeyForValue(keyToValue: ArrayMap<String, String>, value: String): String {
        // first() throws NoSuchElementException when no key maps to the value; with duplicates the
        // first key in ArrayMap order wins.
        return keyToValue.filterValues { it == value }.map { it.key }.first()
    }

    fun setViewsVisibility(visibility: Int, views: ArrayList<View>) {
        // For example, passing View.GONE hides every view in the list.
        views.forEach { it.visibility = visibility }
    }
}
