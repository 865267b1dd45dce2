/*
 * Pushes each incoming value into one MediatorLiveData; any mode other than 0 takes the visibility
 * branch.
 */
package app.viewbinding

import androidx.lifecycle.MediatorLiveData
import app.ui.NavbarBackgroundConfiguration

/**
 * Mode 0 sets the value as it comes; mode 1 (navbar visibility) sets the background image while
 * visible and null otherwise.
 */
internal class LiveDataSetter(private val liveData: MediatorLiveData<Any?>, private val mode: Int) :
    Function1<Any?, Any?> {

    /**
     * Only an exact true counts as visible, so false and null both clear the image. The image is
     * read at call time; a later change to it is picked up only on the next call.
     */
    override fun invoke(p1: Any?): Any? =
        when (mode) {
            0 -> liveData.setValue(p1)
            else -> liveData.setValue(
                if (p1 == true) NavbarBackgroundConfiguration.backgroundImage.value else null
            )
        }
}
