package content

import java.net.URI
import kotlinx.coroutines.flow.first
import welbemex.tordelor.renvitro.ParsedUrl

/**
 * If the link belongs to the messaging section, the messaging tab index is looked up and
 * passed on together with the request.
 */
internal suspend fun handleAppLinkJob(tabFinder: MessagingTabFinder, appLink: ParsedUrl, contentRequest: ContentRequest) {
    // The tab lookup runs before the host check, so it may suspend on login and tabs even for a
    // link that is then ignored.
    val newTabIndex: Int? = if (appLink.section?.contains("tordelor_messaging") == true) {
        tabFinder.findMessagingTabIndex()
    } else null

    val hello = tabFinder.hello.first()

    // only relay the open url request if it matches the base app url
    val appLinkHost = appLink.uri?.host ?: ""
    val appUrl = hello.appUrl
    val appUrlHost = appUrl?.let { runCatching { URI(it).host }.getOrNull() }
    // The link host must equal the host of the app URL. An empty host
    // is always rejected.
    if (appLinkHost.isEmpty() || appUrlHost == null || !appLinkHost.equals(appUrlHost, ignoreCase = true)) {
        Log2.logger.i("Ignoring app link - app URL: $appUrl, link host: $appLinkHost")
        return
    }

    tabFinder.appLinkCallback.invoke(newTabIndex, contentRequest)
}
