package app.navigation

import android.net.Uri
import app.api.SiteConfigApiResponse
import content.Message

class ModuleNavigationHandler(
    private val lastItemHandler: LastItemIndexHandler,
    private val moduleKeyResolver: (String) -> String?,
    private val pagesProvider: () -> SiteConfigApiResponse?,
) : NavigationHandler {

    override fun canHandle(navigationParent: String): Boolean {
        return navigationParent == "module"
    }

    override fun resolveIndex(contentRequest: Message, navigationParent: String, stack: List<Message>): Int {
        // Navigate to the top level of the page with id = url.pageId().
        // First resolve the configId for page with id = url.pageId().
        // Use that configId to look up primary id url for page with link id = configId.
        // Append new content to page with primary id url.

        val nextIndex = stack.lastIndex + 1

        val pageId = contentRequest.parsedUrl().pageId()
            ?: return nextIndex
        // Returning null from the resolver means no config entry, so the content is appended.
        val configId = moduleKeyResolver(pageId)
            ?: return nextIndex
        val site = pagesProvider()
            ?: return nextIndex
        val groupLinks = site.navigationGroupLinks[configId]
            ?.url?.toUrlString()
            ?: return nextIndex
        // Query parameters are dropped so the URL can match stack pages whose queries differ.
        val cleanUrl = Uri.parse(groupLinks)
            .buildUpon()
            .clearQuery()
            .toString()

        // Delegates to the last-item handler with the group URL as its parent, inserting after the
        // matching page.
        return lastItemHandler.resolveIndex(contentRequest, cleanUrl, stack)
    }

}
