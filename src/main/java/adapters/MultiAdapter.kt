/*
 * Renders mixed items. A row's view type is the layoutId of the first entry whose class accepts
 * the item, and row creation finds the inflater again by that id. Each bound row gets a child Job
 * of the scope's Job, and its binder collects in the scope plus that job, so cancelling the scope
 * also stops every row's collectors.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.plus

/**
 * Lists view models of several types: each item is inflated by the entry of its class and bound,
 * in [coroutineScope], by the binder that the registry holds for it.
 */
open class MultiAdapter<T>(
    val coroutineScope: CoroutineScope,
    private val types: List<ItemTypes.Entry<*>>,
    private val binders: BinderFactory,
) : RecyclerView.Adapter<MultiAdapter.Holder>() {
    private var items: List<T> = emptyList()

    /**
     * Replaces the list without diffing, so every visible row is rebound.
     */
    fun submitList(list: List<T>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = entryOf(items[position]).layoutId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Throws NoSuchElementException if no entry has this id; if two entries share a layoutId,
        // both inflate with the first one's inflater.
        val entry = types.first { it.layoutId == viewType }
        return Holder(entry.inflater(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position] as ViewModel
        // A reused row drops the collectors of the item it showed before.
        holder.job?.cancel()
        // When the scope's context has no Job, the parent is null, so this row job is not
        // cancelled along with the scope.
        val job = Job(coroutineScope.coroutineContext[Job])
        holder.job = job
        binders.create<ViewModelBinding<ViewBinding, ViewModel>>(item).bind(coroutineScope + job, holder.binding, item)
    }

    /**
     * The first match in list order wins, so a broader class listed earlier hides a narrower one;
     * a null item matches no class and throws.
     */
    private fun entryOf(item: T) = types.firstOrNull { it.itemClass.isInstance(item) }
        ?: throw IllegalArgumentException("No item type for $item")

    class Holder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        var job: Job? = null
    }
}

/** Shows [adapter] in this list, laid out vertically unless a layout manager is set. */
fun RecyclerView.updateAdapter(adapter: RecyclerView.Adapter<*>) {
    if (layoutManager == null) layoutManager = LinearLayoutManager(context)
    this.adapter = adapter
}
