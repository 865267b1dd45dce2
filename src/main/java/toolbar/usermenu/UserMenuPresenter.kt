/*
 * Holds the providers and callbacks the user menu needs and starts presentation in the given
 * coroutine scope; UserMenuPresentCoroutine reads these internal fields while it builds and shows
 * the popup.
 */
package toolbar.usermenu

import android.app.Activity
import app.api.MenuFooter
import app.api.MenuLink
import app.api.UserMenuResponse
import app.binding.BinderFactory
import app.dependencies.KoinStartHandler
import app.map.style.ThemeColors
import resources.ResourceProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class UserMenuPresenter(
    internal val coroutineScope: CoroutineScope,

    internal val resourceProvider: ResourceProvider,

    internal val activityProvider: suspend () -> Activity,
    internal val onItemClick: (MenuLink) -> Unit,
    internal val themeProvider: () -> ThemeColors?,

    internal val footerSource: KoinStartHandler,

    internal val loadingStateHandler: (Boolean) -> Unit
) : KoinComponent {

    /**
     * Resolved from Koin on first access, with synchronized initialization so concurrent first
     * reads get the same BinderFactory.
     */
    internal val viewModelHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<BinderFactory>() }

    fun present(footer: MenuFooter?, response: UserMenuResponse) {
        // Returns at once; the menu appears later on the launched coroutine, and cancelling
        // coroutineScope stops it.
        coroutineScope.launch {
            UserMenuPresentCoroutine.present(this@UserMenuPresenter, footer, response)
        }
    }
}
