package welbemex.tordelor.activity

import android.view.View
import app.binding.ViewModelBinding
import databinding.ActivityModuleBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.context.GlobalContext

/** Binds ModuleActivity's screen: the page in the web view, the lock overlay over it. */
class ModuleViewModelBinder : ViewModelBinding<ActivityModuleBinding, ModuleViewModel> {
    override fun bind(scope: CoroutineScope, binding: ActivityModuleBinding, viewModel: ModuleViewModel) {
        scope.launch {
            viewModel.content.filterNotNull().collect { request ->
                request.renviTro.url?.let { binding.webView.loadUrl(it, request.httpParams?.headers.orEmpty()) }
            }
        }
        scope.launch {
            viewModel.lockOverlay.collect { binding.lockOverlay.visibility = if (it == null) View.GONE else View.VISIBLE }
        }
    }

    override fun getKoin(): Koin = GlobalContext.get()
}
