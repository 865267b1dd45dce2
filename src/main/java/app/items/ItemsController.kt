package app.items

import app.binding.BindingMap
import kotlinx.coroutines.CoroutineScope

/** The items of a list screen, with the scope they live in and the bindings that show them. */
class ItemsController(
    val coroutineScope: CoroutineScope,
    val bindings: BindingMap,
    val items: Collection<*>,
)
