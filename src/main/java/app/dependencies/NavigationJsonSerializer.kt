/*
 * Works out the key by string work on the current hello response alone, and returns null at the
 * first missing piece.
 */
package app.dependencies

/**
 * The module key resolver of the content stacks' NavigationRouter: the key in the site config's
 * navigationGroupLinks for a page id (a URL without its query). The page's module is the hello's
 * module that the first path segment below the hello's root URL names (the server serves each module
 * under its id, as KgoUrlCreator reads kgo://web/<module>); its key is its top-level module's id
 * (parentId followed up). Null when the page is no module's of the shown hello.
 */
class NavigationJsonSerializer(private val dependencies: EntryPointDependenciesImpl) : (String) -> String? {
    override fun invoke(pageId: String): String? {
        val hello = dependencies.appConfig.helloResponseState.value ?: return null
        val path = pageId.removePrefix(hello.baseUrl ?: return null)
        // Rejects pages outside the root: with root B, the page C/x comes back unchanged, and B2/x
        // leaves 2/x, which lacks the leading slash.
        if (path == pageId || !path.startsWith("/")) return null
        val modules = hello.modules.associateBy { it.moduleId }
        var module = modules[path.removePrefix("/").substringBefore('/')] ?: return null
        // Climbs parentId links and stops at a module with no parent, or whose parent is absent
        // from the hello, and returns that module's id; for example news under home, where home
        // has no parent, gives home.
        while (true) module = modules[module.parentId ?: return module.moduleId] ?: return module.moduleId
    }
}
