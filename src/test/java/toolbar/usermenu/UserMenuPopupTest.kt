/*
 * Follows the user menu from the toolbar click to a row click. UserMenuPresenter gets the test
 * activity as its host and a callback that records clicked links. Invoking CleanupLocationAction
 * with a one-section, two-link response shows a popup whose RecyclerView holds a heading row and
 * one row per link. The list is measured and laid out by hand before its children are read. A
 * click on a row hands that row's link to the callback and dismisses the popup.
 */
package toolbar.usermenu

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.api.MenuLink
import app.api.MenuSection
import app.api.UserMenuApiResponse
import app.dependencies.KoinStartHandler
import app.location.CleanupLocationAction
import app.viewbinding.MenuLinkRowBinding
import app.viewbinding.SectionHeadingRowBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resources.ResourceProvider

@RunWith(RobolectricTestRunner::class)
class UserMenuPopupTest {
    /**
     * Cancelled after each test so the presenter's coroutines do not outlive it.
     */
    private val scope = MainScope()

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun toolbarClickShowsTheLinksAsRowsAndARowClickHandsOnItsLink() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { addView(View(activity).apply { id = R.id.anchor }) })
        val clicked = mutableListOf<MenuLink>()
        val presenter = UserMenuPresenter(
            scope, ResourceProvider(activity.resources), { activity }, { clicked += it }, { null },
            object : KoinStartHandler {}, {}
        )
        val news = MenuLink("news", "News", "Today", "https://example.org/news", null, null)
        val logout = MenuLink("_tordelor_login_logout", "Log out", null, "https://example.org/logout", null, null)
        val response = UserMenuApiResponse("Me", null, listOf(MenuSection("Account", listOf(news, logout))), null, null, null)

        // The toolbar item's click action.
        CleanupLocationAction(null, presenter, 1, response).invoke()
        shadowOf(Looper.getMainLooper()).idle()

        val popup = shadowOf(activity.application).latestPopupWindow
        val list = popup.contentView as RecyclerView
        // A 600 px exact width and unbounded height, then a layout at the measured height, so that
        // a child view exists for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, 600, list.measuredHeight)
        // Three children: the section heading and the two link rows.
        assertEquals(3, list.childCount)
        assertEquals("Account", SectionHeadingRowBinding(list.getChildAt(0)).heading.text.toString())
        val newsRow = MenuLinkRowBinding(list.getChildAt(1))
        assertEquals("News", newsRow.subtitle.text.toString())
        // The spacer shows on the news row and is gone on the logout row.
        assertEquals(View.VISIBLE, newsRow.spacer.visibility)
        assertEquals(View.GONE, MenuLinkRowBinding(list.getChildAt(2)).spacer.visibility)

        newsRow.divider.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(news), clicked)
        assertFalse(popup.isShowing)
    }
}
