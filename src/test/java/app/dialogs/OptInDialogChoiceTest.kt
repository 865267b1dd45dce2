/*
 * Opens the opt-in dialog with a user id and a token URL and checks two behaviours. The positive
 * button starts EncryptServiceV23 with both arguments and dismisses the dialog. A stored biometric
 * preference on a secured device switches the message to the biometric prompt. show() idles the
 * main looper so the dialog exists before any view is looked up.
 */
package app.dialogs

import android.app.KeyguardManager
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.login.EncryptServiceV23

@RunWith(RobolectricTestRunner::class)
class OptInDialogChoiceTest {

    private fun show(activity: FragmentActivity): OptInDialogFragment {
        val fragment = OptInDialogFragment()
        // "d" holds the user id that the service receives under the EncryptServiceV23 extra, and
        // loginTokenAPI is passed through under its own name.
        fragment.arguments = bundleOf("d" to "user-7", "loginTokenAPI" to "https://example.test/token")
        fragment.show(activity.supportFragmentManager, "opt_in")
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun yesStartsTheTokenServiceWithTheLoginExtrasAndDismisses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = show(activity)

        (fragment.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Robolectric records started services instead of running them; the next one recorded is
        // the service the button started.
        val started = shadowOf(activity.application).nextStartedService
        assertEquals(EncryptServiceV23::class.java.name, started.component?.className)
        assertEquals("user-7", started.getStringExtra("EncryptServiceV23"))
        assertEquals("https://example.test/token", started.getStringExtra("loginTokenAPI"))
        // No fragment left under the tag means the dialog dismissed itself.
        assertNull(activity.supportFragmentManager.findFragmentByTag("opt_in"))
    }

    @Test
    fun storedBiometricSettingOnASecuredDeviceAsksForBiometricSignIn() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commit() writes synchronously, so the flag is already stored when the dialog is shown.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("biometric_enabled", true).commit()
        // Both conditions are set together; this test covers only the case where they both hold.
        shadowOf(activity.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)

        val message = show(activity).requireDialog().findViewById<TextView>(android.R.id.message)

        // The message text is compared with the biometric opt-in string resource.
        assertEquals(activity.getString(R.string.biometric_challenge_optin_prompt), message.text.toString())
    }
}
