/*
 * Binds the module screen and the lock overlay into ActivityModuleBinding; its binder registry
 * comes from Koin through getKoin.
 */
package welbemex.tordelor.activity

import android.view.LayoutInflater
import android.view.View
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding2.ScreenViewBinding
import app.dependencies.EntryPointDependenciesHolder
import app.viewbinding.ScreenViewModel
import databinding.ActivityModuleBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext
import welbemex.tordelor.application.TordelorApplication

/**
 * Binds ModuleActivity's screen: the module's screen view model (the Impl's getItemDetails), bound
 * through the binder registry into a ScreenViewBinding in its container, and the lock overlay over it.
 */
class ModuleViewModelBinder : ViewModelBinding<ActivityModuleBinding, ModuleViewModel> {
    /**
     * Resolved on first use from getKoin's Koin, so the application must have started Koin before
     * bind runs.
     */
    private val binders: BinderFactory by inject()

    override fun bind(scope: CoroutineScope, binding: ActivityModuleBinding, viewModel: ModuleViewModel) {
        // TordelorApplication.instance is set in the application's onCreate.
        val screenViewModel = EntryPointDependenciesHolder.getDependencies(TordelorApplication.instance).getItemDetails()
        val screen = ScreenViewBinding.inflate(LayoutInflater.from(binding.root.context))
        binding.screenContainer.addView(screen.root)
        // The screen's binder runs in the same scope, so its work ends when this bind's scope
        // ends.
        binders.create<ViewModelBinding<ScreenViewBinding, ScreenViewModel>>(screenViewModel).bind(scope, screen, screenViewModel)
        scope.launch {
            // The StateFlow gives its current value first, so a lock already set shows at once.
            viewModel.lockOverlay.collect { binding.lockOverlay.visibility = if (it == null) View.GONE else View.VISIBLE }
        }
    }

    override fun getKoin(): Koin = GlobalContext.get()
}
