package navigation

/**
 * What ModuleActivity dispatches for a URL (the URL and its HTTP parameters) is the content
 * pipeline's request.
 */
typealias NavigationRequest = content.ContentRequest
