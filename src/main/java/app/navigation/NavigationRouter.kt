/*
 * Builds a fixed handler chain from the given settings and forwards both NavigationHandler calls
 * to it.
 */
package app.navigation

import app.api.SiteConfigApiResponse
import content.Message

class NavigationRouter(
    isRootLevel: Boolean,
    moduleKeyResolver: (String) -> String?,
    pagesProvider: () -> SiteConfigApiResponse?,
    asInfoPane: () -> Boolean?,
) : NavigationHandler {

    private val lastItemHandler = LastItemIndexHandler()

    /**
     * Order matters: the handlers for the exact names "current", "module", "site" and "none" come
     * first, and lastItemHandler must stay last because it accepts every parent. The module
     * handler shares that same instance for its final lookup.
     */
    private val chain = NavigationChain(handlers = listOf(
        CurrentPageHandler(isRootLevel = isRootLevel, asInfoPane = asInfoPane),
        ModuleNavigationHandler(
            lastItemHandler = lastItemHandler,
            moduleKeyResolver = moduleKeyResolver,
            pagesProvider = pagesProvider,
        ),
        SiteNavigationHandler(),
        NoneNavigationHandler(),
        lastItemHandler,
    ))

    override fun canHandle(navigationParent: String): Boolean = chain.canHandle(navigationParent)

    override fun resolveIndex(contentRequest: Message, navigationParent: String, stack: List<Message>) =
        chain.resolveIndex(contentRequest, navigationParent, stack)

}
