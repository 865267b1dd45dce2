/*
 * Writes values into a MediatorLiveData. Mode 0 sets a page title, and any other mode sets a
 * bitmap that only gets through while the navbar background's visibility flag is true.
 */
package app.viewbinding

import android.graphics.Bitmap
import androidx.lifecycle.MediatorLiveData
import app.ui.NavbarBackgroundConfiguration
import app.web.PageData

internal class ContentLiveDataUpdater(private val liveData: MediatorLiveData<Any?>, private val mode: Int) :
    Function1<Any?,
    Any?> {

    override fun invoke(p1: Any?): Any? =
        when (mode) {
            // A null page and a null title both become the empty string, so observers never get
            // null from this branch.
            0 -> // String
                liveData.setValue((p1 as PageData?)?.title ?: "")
            else -> { // Bitmap, only while the navbar background is visible
                val bitmap = p1 as Bitmap?
                liveData.setValue(
                    if (NavbarBackgroundConfiguration.visibleLiveData.value == true) bitmap else null
                )
            }
        }
}
