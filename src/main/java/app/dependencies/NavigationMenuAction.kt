/*
 * Only the URL is rewritten, to the raw URL that KgoUrlCreator parses from it. A link without a
 * URL keeps null, and copy passes every other field through unchanged.
 */
package app.dependencies

import app.navigation.NavigationLink
import url.KgoUrlCreator

/**
 * A click on a link of the drawer (EntryPointLazyFactory kind 2): the link, its URL resolved against
 * the app's server, goes through the menu router as a menu request into the active tab.
 */
internal class NavigationMenuAction(private val owner: EntryPointDependenciesImpl, private val kind: Int) : (NavigationLink) -> Unit {
    override fun invoke(link: NavigationLink) {
        owner.permissionChecker.value.route(link.copy(url = link.url?.let { KgoUrlCreator.parse(it).rawUrl }))
    }
}
