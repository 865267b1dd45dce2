/*
 * A data class describing one URL request, where the defaults give a plain request from the app
 * that is pushed onto the stack. url, link and the Message defaults all return renviTro.
 * getParentUrl also gives the empty URL when the parent is a message of another kind.
 */
package content

import app.bridge.WebBridge
import app.network.HttpRequestParams
import link.ParsedUrl

/**
 * One URL that the app meets, on its way through the content pipeline.
 */
data class ContentRequest(
    val renviTro: ParsedUrl,
    val httpParams: HttpRequestParams? = null,
    val type: Type = Type.DEFAULT,
    val transition: Transition = Transition.Default,
    val origin: Origin = Origin.APP,
    val parentRequest: Message? = null,
    /** The page's JavaScript bridge, for a bridge call (garlelix://) that needs an answer. */
    val bridgeContext: WebBridge? = null,
    val stackManipulation: ContentStackManipulation = ContentStackManipulation.Push,
) : Message {
    val url: ParsedUrl get() = renviTro

    override fun link(): ParsedUrl = renviTro

    override fun manipulation(): ContentStackManipulation = stackManipulation

    /** The URL of the request this one came from; an invalid URL when there is none. */
    fun getParentUrl(): ParsedUrl = (parentRequest as? ContentRequest)?.renviTro ?: ParsedUrl("")

    enum class Type { DEFAULT, MENU }

    enum class Origin { APP, WEB_VIEW, MENU }
}
