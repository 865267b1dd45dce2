/*
 * Follows the settings path end to end. The system's app-preferences intent for this package must
 * resolve to SettingsActivity, whose single SettingsFragment shows the build identifier and
 * version. Turning the logging switch on must start writing to logs/app.log and queue a unique
 * WorkManager job, named like the switch, that will turn logging off later. Turning the switch off
 * again must cancel that job.
 */
package welbemex.tordelor.fragment

import android.content.Intent
import android.os.Looper
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.io.File
import logging.Log2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.activity.SettingsActivity
import welbemex.tordelor.application.TordelorApplication

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {

    @Test
    fun theSystemsAppPreferencesIntentOpensTheSettingsWhoseSwitchLogsToTheLogFileAndArmsTheSwitchOff() {
        val app = ApplicationProvider.getApplicationContext<TordelorApplication>()
        val intent = Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(app.packageName)
        val resolved = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(SettingsActivity::class.java.name, resolved.name)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        // Idling the main looper lets the fragment transaction commit, so the fragment list holds
        // exactly the one settings fragment that single() expects.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.single() as SettingsFragment
        assertEquals("local", fragment.findPreference<Preference>("build_identifier_preference_key")!!.summary)
        assertEquals("1.0-local", fragment.findPreference<Preference>("build_version_preference_key")!!.summary)

        val logFile = File(app.filesDir, "logs/app.log")
        // This line is logged while the switch is still off, so it must never reach the file; only
        // lines written while logging is enabled are kept.
        Log2.i("while logging is off")
        val logging = fragment.findPreference<SwitchPreferenceCompat>("enable_logging")!!
        logging.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        Log2.i("while logging is on")
        val logged = logFile.readText()
        assertTrue(logged.contains("while logging is on"))
        assertFalse(logged.contains("while logging is off"))
        // Reads the one job under the unique name enable_logging; single() fails if the switch
        // queued no job or more than one.
        val switchOff = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("enable_logging").get().single().state }
        assertEquals(WorkInfo.State.ENQUEUED, switchOff())

        logging.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WorkInfo.State.CANCELLED, switchOff())
    }
}
