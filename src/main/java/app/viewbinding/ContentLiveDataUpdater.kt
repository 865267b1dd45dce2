package app.viewbinding

import android.graphics.Bitmap
import androidx.lifecycle.V_2
import app.ui.NavbarBackgroundConfiguration
import app.web.PageData

internal class ContentLiveDataUpdater(private val liveData: V_2<Any?>, private val mode: Int) :
    Function1<Any?,
    Any?> {

    override fun invoke(p1: Any?): Any? =
        when (mode) {
            0 -> // String
                liveData.k((p1 as PageData?)?.title ?: "")
            else -> { // Bitmap, only while the navbar background is visible
                val bitmap = p1 as Bitmap?
                liveData.k(
                    if (NavbarBackgroundConfiguration.visibleLiveData.value == true) bitmap else null
                )
            }
        }
}
