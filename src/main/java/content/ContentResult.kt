package content

/**
 * The content that a request produced.
 */
class ContentResult(val content: Any?)
