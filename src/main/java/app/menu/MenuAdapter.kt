/*
 * Adapts the navigation menu's mixed rows to the shared multi-type adapter, whose registered item
 * types and binders decide how each row is drawn.
 */
package app.menu

import adapters.ItemTypes
import adapters.MultiAdapter
import app.binding.BinderFactory
import kotlinx.coroutines.CoroutineScope

/** The navigation menu's rows (section headings, links, footer), each bound by its registered binder. */
class MenuAdapter(
    coroutineScope: CoroutineScope,
    types: List<ItemTypes.Entry<*>>,
    binders: BinderFactory,
) : MultiAdapter<Any?>(coroutineScope, types, binders) {
    /**
     * Forwards the rows unchanged to the base class's submitList; the star type lets callers pass
     * a list of any row type.
     */
    fun submit(rows: List<*>) = submitList(rows)
}
