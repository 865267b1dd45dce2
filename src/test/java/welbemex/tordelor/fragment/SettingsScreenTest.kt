package welbemex.tordelor.fragment

import android.os.Looper
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.activity.SettingsActivity

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {

    @Test
    fun showsBuildAndVersionAndTurningLoggingOnSchedulesTheSwitchOff() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.single() as SettingsFragment
        assertEquals("local", fragment.findPreference<Preference>("build_identifier_preference_key")!!.summary)
        assertEquals("1.0-local", fragment.findPreference<Preference>("build_version_preference_key")!!.summary)

        val logging = fragment.findPreference<SwitchPreferenceCompat>("enable_logging_preference_key")!!
        logging.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val scheduled = WorkManager.getInstance(activity)
            .getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()
        assertEquals(1, scheduled.size)
    }
}
