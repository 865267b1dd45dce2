/*
 * Turns a people/add bridge call into a contacts insert intent, launched through the page's
 * WebBridge, whose result callback answers the page.
 */
package garlelix.handler

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import app.bridge.ResultCallback
import app.bridge.WebBridge
import org.json.JSONObject

/**
 * people/add?name=&phone=&email=&company=: opens the contacts app on a new contact filled from the
 * call, and answers whether the user saved it.
 */
class PeopleAddHandler(url: Uri, activity: Activity, context: WebBridge) : KgoHandler(url, activity, context) {
    override suspend fun execute() {
        // Insert.ACTION with the raw-contact type opens the contacts app's new-contact form
        // instead of saving directly.
        val intent = Intent(ContactsContract.Intents.Insert.ACTION)
            .setType(ContactsContract.RawContacts.CONTENT_TYPE)
        // Only present, non-empty parameters become extras; phone and email are passed unchecked,
        // so the form shows whatever the page sent.
        param("name")?.let { intent.putExtra(ContactsContract.Intents.Insert.NAME, it) }
        param("phone")?.let { intent.putExtra(ContactsContract.Intents.Insert.PHONE, it) }
        param("email")?.let { intent.putExtra(ContactsContract.Intents.Insert.EMAIL, it) }
        param("company")?.let { intent.putExtra(ContactsContract.Intents.Insert.COMPANY, it) }
        // saved is true only for RESULT_OK, so a cancelled form answers false.
        context.startActivityForHandler(intent, ResultCallback { _, resultCode ->
            reply(JSONObject().put("saved", resultCode == Activity.RESULT_OK))
        }, REQUEST_CODE)
    }

    companion object {
        /**
         * Kept apart from CalendarAddHandler's request code of 51.
         */
        const val REQUEST_CODE = 50
    }
}
