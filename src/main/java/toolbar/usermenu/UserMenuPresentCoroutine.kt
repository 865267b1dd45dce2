/*
 * Builds and shows the user menu popup. present resolves the activity, anchor, size, theme and
 * optional footer, then switches to the main dispatcher and calls presentView. presentView builds
 * the menu view model, binds it into an inflated RecyclerView through the binder registered for
 * UserMenuViewModel, and shows the popup below the anchor. Until the popup is dismissed, each
 * visibility change of the list goes to the loading handler. Dismissal then cancels the scope and
 * ends that collection.
 */
package toolbar.usermenu

import android.app.Activity
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import app.api.MenuFooter
import app.api.UserMenuResponse
import app.binding.DimenIds
import app.binding.LayoutIds
import app.binding.ViewIds
import app.binding.ViewModelBinding
import app.binding2.RecyclerBinding
import app.map.style.ThemeColors
import app.util.isDarkMode
import app.view.viewVisibilityFlow
import app.viewbinding.FooterTheme
import app.viewbinding.MenuFooterViewModel
import app.viewbinding.ThemedMenuFooter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal object UserMenuPresentCoroutine {

    private suspend fun presentView(scope: CoroutineScope, presenter: UserMenuPresenter, response: UserMenuResponse, colors: ThemeColors, activity: Activity, popupWindow: PopupWindow, anchorView: View, footerViewModel: MenuFooterViewModel?) {
        val viewModel = UserMenuViewModel(
            presenter.resourceProvider,
            response,
            colors,
            isDarkMode(activity),
            presenter.onItemClick,
            MenuCallback(0, presenter, popupWindow),
            footerViewModel
        )

        val rootView = activity.layoutInflater.inflate(LayoutIds.user_menu_view_model, null, false) as RecyclerView
        val binding = RecyclerBinding(rootView)

        // The binder is looked up by class in the lazily resolved BinderFactory; a missing entry
        // throws instead of showing an empty popup.
        val binderProvider = presenter.viewModelHolder.value.binders[UserMenuViewModel::class.java]
            ?: throw Exception("Unhandled ViewModel type: ${UserMenuViewModel::class.java}, actual ViewModel: $viewModel")
        @Suppress("UNCHECKED_CAST")
        (binderProvider.invoke() as ViewModelBinding<RecyclerBinding, UserMenuViewModel>).bind(scope, binding, viewModel)

        // The content view has to be in place before showAsDropDown, which displays whatever
        // content the window holds.
        popupWindow.contentView = rootView
        popupWindow.showAsDropDown(anchorView)
        // Cancelling scope, the withContext coroutine, ends the collect below, so present finishes
        // by cancellation after dismissal.
        popupWindow.setOnDismissListener { scope.cancel() }

        rootView.viewVisibilityFlow().collect { isVisible ->
            presenter.loadingStateHandler(isVisible)
        }
    }

    suspend fun present(presenter: UserMenuPresenter, footer: MenuFooter?, response: UserMenuResponse) {
        val activity = presenter.activityProvider.invoke()
        // Without the anchor view nothing is shown, and present returns quietly.
        val anchorView = activity.findViewById<View>(ViewIds.anchor) ?: return

        val popupWindow = PopupWindow().also {
            it.width = presenter.resourceProvider(DimenIds.user_menu_width).toInt()
            it.height = -2 // ViewGroup.LayoutParams.WRAP_CONTENT

            it.isFocusable = true
        }

        // With no theme from the provider, colors are read from resources.
        val colors = presenter.themeProvider() ?: ThemeColors.fromResources(presenter.resourceProvider)

        val footerViewModel = footer?.let {
            MenuFooterViewModel(
                ThemedMenuFooter(
                    menuFooter = it,
                    theme = FooterTheme(
                        colors.dividerBackground,
                        colors.normalColor,
                        colors.footerColor
                    )
                ),
                ItemSelectHandler(presenter, popupWindow)
            )
        }

        // coroutineScope keeps present suspended until presentView and its collection finish.
        coroutineScope {
            withContext(Dispatchers.Main) {
                presentView(
                    this, presenter, response, colors, activity, popupWindow, anchorView, footerViewModel
                )
            }
        }
    }
}
