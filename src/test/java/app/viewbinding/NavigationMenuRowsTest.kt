/*
 * Checks that a NavigationMenuViewModel fed one site response shows a section's two links as rows
 * in the drawer's RecyclerView, in order. The site and theme come in as one-value flows, and the
 * binder is taken from Koin's BinderFactory for the menu model. After the main looper runs the
 * bound updates, the root is measured and laid out by hand, because a RecyclerView only creates
 * its child rows during layout. Row titles are then read from each child's title view.
 */
package app.viewbinding

import android.os.Looper
import android.view.LayoutInflater
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import app.R
import app.api.MenuLink
import app.api.MenuSection
import app.api.NavigationMenuApiResponse
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding2.NavigationMenuBinding
import app.theme.NavigationMenu
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationMenuRowsTest {

    @Test
    fun aSectionsLinksShowInTheDrawersListAsRows() {
        // Library manifests are not merged, so Picasso's provider never sets its context.
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(ApplicationProvider.getApplicationContext()).build()) }
        val theme = NavigationMenu(1, 2, 3, 4, 14f, 5, 6, 12f, MenuIcon(null, 7), MenuIcon(null, 8))
        val links = listOf(
            MenuLink("a", "Home", null, "https://example.org/", null, null),
            MenuLink("b", "Events", null, "https://example.org/events", null, null),
        )
        val site = NavigationMenuApiResponse("Menu", null, listOf(MenuSection(null, links)), null, null, null, null)
        // The empty lambda ignores link opening; only the rows' titles are looked at.
        val viewModel = NavigationMenuViewModel(flowOf(site), flowOf(theme)) { }
        val binding = NavigationMenuBinding.inflate(LayoutInflater.from(ApplicationProvider.getApplicationContext()), null, false)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        // As NavigationMenuBinder2 binds the drawer: through the binder registered for the menu's model.
        GlobalContext.get().get<BinderFactory>().create<ViewModelBinding<ViewBinding, ViewModel>>(viewModel)
            .bind(scope, binding, viewModel)
        shadowOf(Looper.getMainLooper()).idle()
        // A fixed 480 by 800 pixel size gives the list room for both rows. Without measure and
        // layout, the RecyclerView would have no children and the title list would be empty.
        binding.root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        binding.root.layout(0, 0, 480, 800)

        val list = binding.recyclerView
        // Children are read in on-screen order, so this also checks that the links keep their
        // section order. mapNotNull skips any child without a title view.
        val titles = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.title)?.text?.toString() }
        assertEquals(listOf("Home", "Events"), titles)
        scope.cancel()
    }
}
