/*
 * Checks that a MenuFooterViewModel reports its footer's link to the open callback when the footer
 * row is clicked. The row is bound the same way the user menu binds it. Its binder is looked up
 * from Koin's BinderFactory by the view model, so this also checks that a binder is registered for
 * footers. The click is made on the inflated root view.
 */
package app.viewbinding

import android.os.Looper
import android.view.LayoutInflater
import androidx.lifecycle.ViewModel
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import app.api.MenuFooter
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding2.NavigationFooterBinding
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
class MenuFooterLinkClickTest {

    @Test
    fun footerClickOpensTheFootersLink() {
        val opened = mutableListOf<ParsedUrl>()
        // The lambda records every url the footer asks to open; the assertion expects exactly one.
        val footer = MenuFooterViewModel(
            ThemedMenuFooter(MenuFooter("<b>Help</b>", "Help", "https://example.org/help", null), FooterTheme(1, 2, 3)),
        ) { opened += it }
        val binding = NavigationFooterBinding.inflate(LayoutInflater.from(ApplicationProvider.getApplicationContext()), null, false)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        // As the user menu binds its footer row: through the binder registered for the footer.
        GlobalContext.get().get<BinderFactory>().create<ViewModelBinding<ViewBinding, ViewModel>>(footer)
            .bind(scope, binding, footer)
        shadowOf(Looper.getMainLooper()).idle()
        binding.root.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Only the link's string form is compared, through toUrlString.
        assertEquals(listOf("https://example.org/help"), opened.map { it.toUrlString() })
        scope.cancel()
    }
}
