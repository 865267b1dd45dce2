package app.cookies

/**
 * Turns one cookie item, read from JSON as a map, into a stored item, or null to skip it.
 */
interface CookieItemParser : (Map<String, Any?>) -> Any?
