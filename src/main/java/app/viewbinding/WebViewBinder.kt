/*
 * Binds the navigation menu's views to its view model. The theme state drives the menu background,
 * and the menu sections go to an adapter from Koin that is set on the recycler view.
 */
package app.viewbinding

import app.binding.ViewModelBinding
import app.binding.observeLiveData
import app.binding2.NavigationMenuBinding
import adapters.updateAdapter
import app.menu.MenuAdapter
import app.theme.NavigationMenu
import kotlinx.coroutines.CoroutineScope
import org.koin.core.Koin
import org.koin.core.component.get
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition

class WebViewBinder :
    ViewModelBinding<NavigationMenuBinding, NavigationMenuViewModel> {

    /**
     * Lookups through get resolve against the global Koin context, so Koin must be started before
     * bind runs.
     */
    override fun getKoin(): Koin {
        return GlobalContext.get()
    }

    override fun bind(
        coroutineScope: CoroutineScope,
        binding: NavigationMenuBinding,
        viewModel: NavigationMenuViewModel
    ) {
        viewModel.themeState.observeLiveData(coroutineScope, NavigationMenuBackgroundBinder(binding, null) as suspend (NavigationMenu?) -> Unit)

        val closure = ViewModelFactory(coroutineScope, 0)
        // The adapter is resolved with parameters built from the binding's coroutine scope.
        val rvAdapter = get<MenuAdapter>(parameters = closure as ParametersDefinition)
        binding.recyclerView.updateAdapter(rvAdapter)
        // The loading coroutine receives the same adapter instance that is attached to the
        // recycler view.
        viewModel.menuSections.observeLiveData(coroutineScope, NavigationMenuLoadingCoroutine(binding, rvAdapter))
    }

}
