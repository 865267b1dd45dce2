/*
 * Turns a calendar/add bridge call into an ACTION_INSERT intent on the calendar's events. The
 * intent is launched through the page's WebBridge, so the activity result comes back to a callback
 * that answers the page.
 */
package garlelix.handler

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import app.bridge.ResultCallback
import app.bridge.WebBridge
import org.json.JSONObject

/**
 * calendar/add?title=&start=&end=&location=&description= (start and end in ms since the epoch):
 * opens the calendar app on a new event filled from the call, and answers when it returns.
 */
class CalendarAddHandler(url: Uri, activity: Activity, context: WebBridge) : KgoHandler(url, activity, context) {
    override suspend fun execute() {
        val intent = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
        // Each extra is set only when its parameter is present and non-empty; the calendar app
        // fills in the rest.
        param("title")?.let { intent.putExtra(CalendarContract.Events.TITLE, it) }
        param("location")?.let { intent.putExtra(CalendarContract.Events.EVENT_LOCATION, it) }
        param("description")?.let { intent.putExtra(CalendarContract.Events.DESCRIPTION, it) }
        // A start that is not a whole number, such as "1.5e12", is dropped silently and does not
        // fail the call.
        param("start")?.toLongOrNull()?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, it) }
        param("end")?.toLongOrNull()?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, it) }
        // saved is true only for RESULT_OK; for example, backing out of the form with
        // RESULT_CANCELED answers false.
        context.startActivityForHandler(intent, ResultCallback { _, resultCode ->
            reply(JSONObject().put("saved", resultCode == Activity.RESULT_OK))
        }, REQUEST_CODE)
    }

    companion object {
        /**
         * Kept apart from PeopleAddHandler's request code of 50.
         */
        const val REQUEST_CODE = 51
    }
}
