/*
 * Serves two dialog bridge calls, and execute picks one by the URL path. An alert is built here
 * and answered directly through reply. A choice list goes to a ChoiceDialogFragment, which is
 * given a newly registered bridge id and the callback id so that it can answer the page itself.
 */
package garlelix.handler

import android.app.Activity
import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.bridge.BridgeRegistry
import app.bridge.WebBridge
import app.dialogs.ChoiceDialogFragment
import org.json.JSONObject
import java.util.UUID

/**
 * dialog/alert?title=&message=&buttons=A,B: a dialog with those buttons (OK when none are given),
 * answered with {"button": index of the tapped one}.
 * dialog/action?title=&message=&choices=A,B: a list of choices in a ChoiceDialogFragment, which
 * answers with the index of the tapped choice through the bridge registered for it.
 */
class DialogHandler(url: Uri, activity: Activity, context: WebBridge) : KgoHandler(url, activity, context) {
    override suspend fun execute() {
        // Any path other than "/action", including none, shows an alert.
        if (url.path == "/action") showChoices() else showAlert()
    }

    private fun showAlert() {
        // Labels are split on commas with no trimming, so "Yes, No" gives " No" as the second
        // label; an absent or empty parameter gives a single OK button.
        val buttons = param("buttons")?.split(',') ?: listOf(activity.getString(android.R.string.ok))
        // The dialog is not cancelable, so a back press can't close it without the page getting a
        // button index.
        val builder = AlertDialog.Builder(activity)
            .setTitle(param("title"))
            .setMessage(param("message"))
            .setCancelable(false)
        val answer = { index: Int -> reply(JSONObject().put("button", index)) }
        // AlertDialog has only positive, negative and neutral slots, so "A,B,C,D" shows three
        // buttons and drops D.
        builder.setPositiveButton(buttons[0]) { _, _ -> answer(0) }
        buttons.getOrNull(1)?.let { builder.setNegativeButton(it) { _, _ -> answer(1) } }
        buttons.getOrNull(2)?.let { builder.setNeutralButton(it) { _, _ -> answer(2) } }
        builder.show()
    }

    private fun showChoices() {
        // Without choices, the page gets an error answer and no dialog.
        val choices = param("choices")?.split(',') ?: return fail("missing choices")
        // A WebBridge can't go into a Bundle, so it is stored in the shared BridgeRegistry under a
        // random id, and the fragment's arguments carry that id.
        val bridgeId = UUID.randomUUID().toString()
        BridgeRegistry.bridges[bridgeId] = context
        val fragment = ChoiceDialogFragment()
        fragment.arguments = Bundle().apply {
            putStringArray("f", choices.toTypedArray())
            putString("title", param("title"))
            putString("message", param("message"))
            putString("javaScriptWebBridgeRegistryId", bridgeId)
            // A call without a callback passes -1.
            putInt("statusCallback", callbackId ?: -1)
        }
        // The cast throws ClassCastException when the activity is not a FragmentActivity.
        fragment.show((activity as FragmentActivity).supportFragmentManager, "choice_dialog")
    }
}
