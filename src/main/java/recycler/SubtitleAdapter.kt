/*
 * A MultiAdapter over untyped rows; setItems hands any list to submitList.
 */
package recycler

import adapters.ItemTypes
import adapters.MultiAdapter
import app.binding.BinderFactory
import kotlinx.coroutines.CoroutineScope

/** The rows under an item's title (categories, address lines). */
class SubtitleAdapter(
    coroutineScope: CoroutineScope,
    types: List<ItemTypes.Entry<*>>,
    binders: BinderFactory,
) : MultiAdapter<Any?>(coroutineScope, types, binders) {
    /**
     * Takes a star-projected list, so callers need no cast.
     */
    fun setItems(items: List<*>) = submitList(items)
}
