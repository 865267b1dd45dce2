/*
 * Looks binders up by the view model's exact runtime class, so a subclass needs its own entry.
 * Each create call invokes the factory again, so a fresh binder comes back each time.
 */
package app.binding

/**
 * The registry of view-model binders, one Koin single: [binders] maps a view model class to a
 * function that makes its binder, and [create] makes the binder for a view model.
 */
class BinderFactory {
    @JvmField
    val binders = HashMap<Class<*>, () -> Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T> create(viewModel: Any): T =
        (binders[viewModel.javaClass] ?: throw IllegalArgumentException("No binder for ${viewModel.javaClass}"))
            .invoke() as T
}
