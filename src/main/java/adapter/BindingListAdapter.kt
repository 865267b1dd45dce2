/*
 * Shows any list through one row layout: each item matches the single entry for Any, with view
 * type 0, so every row shares the inflater.
 */
package adapter

import adapters.ItemTypes
import adapters.MultiAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.binding.BinderFactory
import kotlinx.coroutines.CoroutineScope

/** Lists view models that all show in the one layout [inflater] makes. */
class BindingListAdapter(
    coroutineScope: CoroutineScope,
    inflater: (LayoutInflater, ViewGroup?, Boolean) -> ViewBinding,
    binders: BinderFactory,
) : MultiAdapter<Any?>(coroutineScope, listOf(ItemTypes.Entry(0, Any::class.java, inflater)), binders) {
    /**
     * Items must be non-null view models with a registered binder, because binding casts each one
     * to ViewModel.
     */
    fun submit(items: List<*>) = submitList(items)
}
