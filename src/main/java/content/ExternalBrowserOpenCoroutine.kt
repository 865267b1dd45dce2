/*
 * Opens a URL by handing an ACTION_VIEW intent to startActivity on whatever the context's loader
 * returns.
 */
package content

import android.content.Intent
import android.net.Uri

suspend fun openExternalBrowser(
    contentRequest: ContentRequestContext,
    url: String
) {
    val intent = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse(url)
    }

    contentRequest.contentLoader().startActivity(intent)
}
