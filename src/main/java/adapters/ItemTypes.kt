package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/** The item types of a [MultiAdapter]. */
object ItemTypes {
    /** Items of [itemClass] are inflated with [inflater]; [layoutId] is their view type. */
    class Entry<T : ViewBinding>(
        val layoutId: Int,
        val itemClass: Class<*>,
        val inflater: (LayoutInflater, ViewGroup?, Boolean) -> T,
    )
}
