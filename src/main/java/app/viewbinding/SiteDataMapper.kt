/*
 * Runs one of six conversions, chosen by mode: a menu footer, page navigation state, a building
 * check, a LiveData that loads a background bitmap, a parsed sites response, and, for any other
 * mode, a content result's content.
 */
package app.viewbinding

import android.graphics.Bitmap
import androidx.lifecycle.liveData
import app.api.NavigationMenuApiResponse
import app.api.SiteEntryMapper
import app.api.SitesApiResponse
import app.sites.SiteEntry
import app.json.JsonUtils
import app.map.isBuilding
import app.media.BackgroundImage
import app.ui.NavbarBackgroundConfiguration.BackgroundImageLoader
import app.web.EmptyPageState
import app.web.PageData
import com.quadarix.core.MPLocation
import content.ContentResult
import kotlin.coroutines.EmptyCoroutineContext

// The mode selects which of the mappings this instance performs.
internal class SiteDataMapper(private val mode: Int) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (mode) {
            0 ->
                (p1 as NavigationMenuApiResponse?)?.menuFooter
            // Null page data or a null navigation value falls back to EmptyPageState, so this
            // mapping never returns null.
            1 ->
                (p1 as PageData?)?.webViewNavigation
                    ?: EmptyPageState
            2 -> // Boolean
                (p1 as MPLocation).isBuilding()
            // Site groups are parsed first because each site entry mapper receives the full group
            // list. A missing "sitegroups" or "sites" key gives an empty list instead of failing.
            4 -> { // SitesApiResponse
                val node = JsonUtils.parse(p1 as String)
                // For example, an object with two fields under "sitegroups" gives two mapped
                // groups, in field order.
                val sitegroups = (node["sitegroups"]?.fields()?.asSequence() ?: emptySequence())
                    .map(SiteGroupMapper).toList()

                SitesApiResponse(
                    (node["sites"]?.fields()?.asSequence() ?: emptySequence())
                        .map { SiteEntryMapper(0, sitegroups)(it) as SiteEntry }
                        .toList(), sitegroups
                )
            }
            // Each call returns a new LiveData, and its loader block starts only once the LiveData
            // gains an active observer.
            3 -> // LiveData<Bitmap>
                liveData<Bitmap?>(EmptyCoroutineContext) { BackgroundImageLoader(p1 as BackgroundImage?).load(this) }
            else ->
                (p1 as ContentResult).content
        }
    }
}
