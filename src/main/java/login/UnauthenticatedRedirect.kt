package login

import link.ParsedUrl

/**
 * A login redirect that the site sends because the request was not signed in (its
 * _kgologin_action is "unauthenticated"), rather than one that asks for a login.
 */
fun isUnauthenticatedRedirect(loginUrl: ParsedUrl): Boolean =
    loginUrl.getQueryParam("_kgologin_action") == "unauthenticated"
