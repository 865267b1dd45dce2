/*
 * Shows the choice dialog against a recording bridge registered under an id, taps the second item,
 * and checks that one payload carrying the chosen index reaches that bridge and that the registry
 * entry is removed afterwards.
 */
package app.dialogs

import android.content.Intent
import android.os.Looper
import android.widget.ListView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.R
import app.bridge.BridgeRegistry
import app.bridge.JsPayload
import app.bridge.ResultCallback
import app.bridge.WebBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChoiceDialogReplyTest {

    @Test
    fun tappedChoiceIsSentToItsBridgeWhichIsThenDropped() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sent = mutableListOf<JsPayload>()
        // The fragment finds its bridge only through the registry id in its arguments;
        // dispatchPayload here just records each payload.
        BridgeRegistry.bridges["choice-bridge"] = object : WebBridge {
            override fun getCoroutineScope() = CoroutineScope(Dispatchers.Main)
            override fun startActivityForHandler(intent: Intent, resultCallback: ResultCallback, requestCode: Int) {}
            override fun dispatchPayload(payload: JsPayload) { sent += payload }
        }
        val fragment = ChoiceDialogFragment()
        // The statusCallback value 7 comes back as the first field of the payload.
        fragment.arguments = bundleOf(
            "f" to arrayOf("Walk", "Drive"),
            "title" to "Route",
            "javaScriptWebBridgeRegistryId" to "choice-bridge",
            "statusCallback" to 7,
        )
        fragment.show(activity.supportFragmentManager, "choice_dialog")
        shadowOf(Looper.getMainLooper()).idle()

        val choices = fragment.requireDialog().findViewById<ListView>(R.id.dlg_choices)
        // Position 1 is "Drive", which is reported as button 1.
        choices.performItemClick(choices, 1, 1L)
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one payload is sent, with callback 7, the second field 4 as given, and the
        // tapped index as JSON.
        assertEquals(listOf(JsPayload(7, 4, "{\"button\":1}")), sent)
        // The bridge is dropped from the registry once the reply has gone out.
        assertFalse(BridgeRegistry.bridges.containsKey("choice-bridge"))
    }
}
