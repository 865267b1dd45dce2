package settingslisteners

import androidx.preference.Preference
import workrequest.OneShotWorkRequest
import workruntime.WorkScheduler

/**
 * Listens to the "enable logging" switch: turning it on schedules the request that turns it off
 * again later.
 */
class LoggingSwitchListener(
    private val workScheduler: WorkScheduler,
    private val request: OneShotWorkRequest,
) : Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        if (newValue == true) {
            workScheduler.enqueue(request)
        }
        return true
    }
}
