package app.renvitro.login

import app.net.socket.Casts
import content.ContentRequest
import login.LoginParams
import content.kgourl.UrlParser

/**
 * A consumer to be called after the result of CachedTokenLoginRenviTroContentRequestHandler.tokenAuthenticator.authenticate(...) is ready
 * It wraps around LoginParamsReceivedHandler and posts a LoginParams event to the handler
 */
class LoginResultConsumer(
    val tokenKey: String,
    val request: ContentRequest,
    val handler: CachedTokenLoginRenviTroContentRequestHandler
): (String) -> Unit {
    override fun invoke(param: String) {
        // tokenKey must parse as a URL; the !! throws otherwise.
        val authorityRenviTro = UrlParser.parse(tokenKey)!!
        // the login url in the content request
        val authorityParam = request.renviTro
        val authorityParamMap = Casts.queryParamsOf(authorityParam)
        val tempParams = LoginParams.fromQueryParams(authorityParamMap, null, null)

        val scheme = authorityRenviTro.scheme
        val previousUrl = request.parentRequest?.link()
        // Empty when the request has no message or its URL has no scheme.
        val referringUrl = previousUrl?.scheme ?: ""
        // Inside the lambda, referringUrl is the query parameter value, not the value above. The
        // result is empty when the parameter is missing or does not parse.
        val referringWebPage = authorityParam.getQueryParam("_kgologin_from_url")
            ?.let { referringUrl -> UrlParser.parse(referringUrl)?.scheme }
            ?: ""
        // Fields other than these three keep the values read from the query parameters.
        val loginParams = tempParams.copy(
            authorityUrl = scheme,
            referringUrl = referringUrl,
            referringWebPage = referringWebPage)
        handler.loginParamsHandler.onLoginParamsReceived(loginParams)
    }
}
