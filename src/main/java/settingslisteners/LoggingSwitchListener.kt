/*
 * Reacts to the logging switch by scheduling or cancelling work under the preference's key, and
 * always lets the change be saved.
 */
package settingslisteners

import androidx.preference.Preference
import workrequest.OneShotWorkRequest
import workruntime.WorkScheduler

/**
 * Listens to the "enable logging" switch: turning it on schedules the request that turns it off
 * again later (anew, in place of an earlier one), turning it off cancels that request.
 */
class LoggingSwitchListener(
    private val workScheduler: WorkScheduler,
    private val request: OneShotWorkRequest,
) : Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Only a Boolean true schedules; any other value, null included, cancels.
        if (newValue == true) {
            workScheduler.enqueue(preference.key, request)
        } else {
            workScheduler.cancel(preference.key)
        }
        // Returning true lets the preference store the new value.
        return true
    }
}
