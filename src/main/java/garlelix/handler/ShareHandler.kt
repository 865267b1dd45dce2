/*
 * Builds a plain-text ACTION_SEND intent from the call's text and url and wraps it in a chooser
 * titled by the title parameter. It replies once the chooser is started.
 */
package garlelix.handler

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.bridge.WebBridge
import org.json.JSONObject

/** dialog/share?text=&url=&title=: opens the share sheet with the text and link of the call. */
class ShareHandler(url: Uri, activity: Activity, context: WebBridge) : KgoHandler(url, activity, context) {
    override suspend fun execute() {
        // With text=Hi and url=x the shared text is "Hi\nx". Either one alone stands without a
        // newline, and neither gives an empty string, which fails below.
        val text = listOfNotNull(param("text"), param("url")).joinToString("\n")
        if (text.isEmpty()) return fail("nothing to share")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        param("title")?.let { send.putExtra(Intent.EXTRA_SUBJECT, it) }
        activity.startActivity(Intent.createChooser(send, param("title")))
        reply(JSONObject().put("shared", true))
    }
}
