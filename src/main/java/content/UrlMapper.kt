/*
 * wrapped gives the same type, DEFAULT, whatever url the mapper holds.
 */
package content

/**
 * The request type of the URL that a login response sends the app to. Only a link of the user
 * menu is a [ContentRequest.Type.MENU] request (MenuLinkRouter.openLink); a response's URL is a
 * page like any other, as the tab store's own requests are (PreferenceWriter).
 */
internal class UrlMapper(val url: String) {
    fun wrapped(): ContentRequest.Type = ContentRequest.Type.DEFAULT
}
