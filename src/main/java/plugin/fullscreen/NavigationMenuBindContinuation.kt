/*
 * Binds a navigation menu view model into the drawer's menu container, or empties that container
 * when the model is null. For a model, it inflates the menu layout and ties drawer open and close
 * events to the model's isLoading LiveData. Then, inside a coroutine scope, it runs the binder
 * registered for the model's runtime class. It also observes isLoading and navigationTitle, which
 * drive the drawer's open state and its lock mode.
 */
package plugin.fullscreen

import androidx.drawerlayout.widget.DrawerLayout
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding.inflateBinding
import app.binding.observeLiveData
import databinding.ActivityFullScreenPlugin2Binding
import app.binding2.NavigationMenuBinding
import app.drawer.DrawerListener
import app.drawer.DrawerListenerRegistry
import app.viewbinding.NavigationMenuViewModel
import kotlinx.coroutines.coroutineScope

suspend fun NavigationMenuBindContinuation(binding: ActivityFullScreenPlugin2Binding, viewBindings: Lazy<BinderFactory>, viewModel: NavigationMenuViewModel?) {
    val navigationMenuViewModel: NavigationMenuViewModel
    when (viewModel) {
        null -> {
            binding.navigationMenuContainer.removeAllViews()
        }
        else -> {
            navigationMenuViewModel = viewModel
            val navigationMenuBinding: NavigationMenuBinding = binding.navigationMenuContainer.inflateBinding(NavigationInflater)
            // Registered before the coroutineScope below, which suspends until its observers
            // end, and they run as long as the screen does.
            DrawerListenerRegistry.addListener(binding.drawerLayout, object : DrawerListener {
                override fun onOpenChanged(isOpen: Boolean) {
                    // Opening or closing the drawer by hand writes isLoading, and the observer
                    // below turns that value back into an open or close call.
                    navigationMenuViewModel.isLoading.value = isOpen
                }
            }
            )
            coroutineScope{
                val viewModelClass = navigationMenuViewModel::class.java
                // The lookup uses the model's runtime class, so each subclass needs its own
                // registered binder; a missing entry throws.
                val createBinder = viewBindings.value.binders[viewModelClass]
                    ?: throw Exception("Unhandled ViewModel type: $viewModelClass, actual ViewModel: $navigationMenuViewModel")
                (createBinder() as ViewModelBinding<NavigationMenuBinding, NavigationMenuViewModel>).bind(this, navigationMenuBinding, navigationMenuViewModel)
                navigationMenuViewModel.isLoading.observeLiveData(this) { isLoading: Boolean ->
                    when (isLoading) {
                        true -> {
                            // The drawer layout's foregroundGravity picks which drawer gets opened
                            // or closed.
                            binding.drawerLayout.openDrawer(binding.drawerLayout.foregroundGravity)
                        }
                        else -> binding.drawerLayout.closeDrawer(binding.drawerLayout.foregroundGravity)
                    }
                }
                // The drawer can only be swiped open while navigation is shown
                navigationMenuViewModel.navigationTitle.observeLiveData(this) { showNavigation: Boolean ->
                    binding.drawerLayout.setDrawerLockMode((if (showNavigation) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    )
                }
            }
        }
    }
}
