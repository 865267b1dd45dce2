/*
 * Checks that a MenuLinkViewModel row hands the link's target to its listener when the row's root
 * view is clicked. The row is bound through the binder that Koin's BinderFactory returns for it.
 * It is inflated from WebHeaderBinding and themed with a NavigationMenu of plain numbers, since
 * only the click path is checked here. A Picasso singleton is set up before anything is bound.
 */
package app.viewbinding

import android.os.Looper
import android.view.LayoutInflater
import androidx.lifecycle.ViewModel
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import app.api.MenuLink
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding2.WebHeaderBinding
import app.theme.NavigationMenu
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import link.ParsedUrl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuLinkRowClickTest {

    @Test
    fun linkRowClickHandsTheLinksTargetToTheListener() {
        // Library manifests are not merged, so Picasso's provider never sets its context.
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(ApplicationProvider.getApplicationContext()).build()) }
        val opened = mutableListOf<ParsedUrl>()
        val theme = NavigationMenu(1, 2, 3, 4, 14f, 5, 6, 12f, MenuIcon(null, 7), MenuIcon(null, 8))
        // The listener records each ParsedUrl the row hands over.
        val row = MenuLinkViewModel(MenuLink("k", "Events", null, "kgonative://events?_renvitro_type=internal", null, null), theme) { opened += it }
        val binding = WebHeaderBinding.inflate(LayoutInflater.from(ApplicationProvider.getApplicationContext()), null, false)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        // As the navigation menu binds a row: through the binder registered for the row's model.
        GlobalContext.get().get<BinderFactory>().create<ViewModelBinding<ViewBinding, ViewModel>>(row)
            .bind(scope, binding, row)
        shadowOf(Looper.getMainLooper()).idle()
        binding.root.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // asString returns the target exactly as the MenuLink gave it, query included, so the row
        // passes the link on without rewriting it.
        assertEquals(listOf("kgonative://events?_renvitro_type=internal"), opened.map { it.asString() })
        scope.cancel()
    }
}
