package app.viewbinding

import androidx.drawerlayout.widget.DrawerLayout
import app.binding.ViewModelBinding
import app.binding.inflateBinding
import app.binding.observeLiveData
import app.binding2.NavigationMenuBinding
import app.binding2.ScreenViewBinding
import app.drawer.DrawerListener
import app.drawer.DrawerListenerRegistry
import kotlinx.coroutines.coroutineScope

internal class NavigationMenuBinder2(
    private val binding: ScreenViewBinding,
    private val viewModelHolder: ScreenBinder,
) {

    /**
     * A null model only empties the container and returns.
     */
    suspend fun bind(model: NavigationMenuViewModel?) {
        if (model == null) {
            binding.navigationMenuContainer.removeAllViews()
            return
        }
        val menuBinding = binding.navigationMenuContainer.inflateBinding(NavigationMenuBinding::inflate)

        // Drawer state changes are written back into model.isLoading (whether the drawer is
        // open), which the observer below also reads.
        DrawerListenerRegistry.addListener(binding.navigationDrawer, object : DrawerListener {
            override fun onOpenChanged(isOpen: Boolean) {
                model.isLoading.value = isOpen
            }
        })

        // bind suspends until the binder's coroutines and both observers in this scope end.
        coroutineScope {
            // The binder is looked up by the model's runtime class; an unregistered class throws.
            val createBinder = viewModelHolder.viewModel.value.binders[model.javaClass]
                ?: throw Exception("Unhandled ViewModel type: ${model.javaClass}, actual ViewModel: $model")
            val binder = createBinder() as ViewModelBinding<NavigationMenuBinding, NavigationMenuViewModel>
            binder.bind(this, menuBinding, model)

            model.isLoading.observeLiveData(this) { isOpen ->
                binding.navigationDrawer.run {
                    // The drawer side is taken from the layout's foreground gravity.
                    if (isOpen!!) openDrawer(foregroundGravity) else closeDrawer(foregroundGravity)
                }
            }
            model.navigationTitle.observeLiveData(this) { showNavigation ->
                binding.navigationDrawer.run {
                    // The drawer can be swiped only while the site has a menu; otherwise it is
                    // locked closed.
                    setDrawerLockMode(if (showNavigation) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                }
            }
        }
    }
}
