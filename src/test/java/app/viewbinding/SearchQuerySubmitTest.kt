/*
 * Checks that SearchViewBinder passes only submitted queries from an AppCompat SearchView to the
 * SearchViewModel's callback. A text change without submit is not reported, while a submit reports
 * the full query once. The query listener runs during setQuery itself, so the assertion needs no
 * looper idling.
 */
package app.viewbinding

import android.view.ContextThemeWrapper
import androidx.appcompat.widget.SearchView
import androidx.test.core.app.ApplicationProvider
import app.api.SearchInput
import app.binding2.SearchViewBinding
import app.theme.NavigationMenu
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchQuerySubmitTest {

    @Test
    fun submittedQueryReachesTheSearchCallbacksAndTypingDoesNot() {
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), androidx.appcompat.R.style.Theme_AppCompat_Light)
        val theme = NavigationMenu(1, 2, 3, 4, 14f, 5, 6, 12f, MenuIcon(null, 7), MenuIcon(null, 8))
        val queries = mutableListOf<String>()
        val viewModel = SearchViewModel(SearchInput("https://example.org/search", "q", "Search the site"), theme) { queries += it }
        val searchView = SearchView(context)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        SearchViewBinder().bind(scope, SearchViewBinding(searchView), viewModel)
        searchView.setQuery("coff", false)
        // The second argument, true, submits "coffee"; the earlier "coff" was only typed, so the
        // list holds just one entry.
        searchView.setQuery("coffee", true)

        assertEquals(listOf("coffee"), queries)
        scope.cancel()
    }
}
