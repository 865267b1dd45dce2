/*
 * Shows the app's preference screen, wires a logging switch to a delayed job that turns logging
 * back off, and fills in the build identifier and version summaries. onCreatePreferences only
 * records the root key, while onResume inflates and wires the screen, so the listener and
 * summaries are rebuilt on every resume. The nested worker is the job handed to the switch's
 * listener: when it runs, it writes false under the logging key in the default preferences file.
 */
package welbemex.tordelor.fragment

import android.content.Context
import android.content.pm.PackageManager
import android.os.BaseBundle
import android.os.Bundle
import android.text.TextUtils

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import resources.StringIds
import resources.XmlIds

import java.util.concurrent.TimeUnit

import welbemex.tordelor.application.TordelorApplication

import settingslisteners.LoggingSwitchListener

import workrequest.OneShotWorkRequest

import workruntime.WorkScheduler

class SettingsFragment : PreferenceFragmentCompat() {
    /**
     * Key of the sub-screen to show; null means the whole root_preferences tree. It is set from
     * onCreatePreferences, and because it is a public field it can also be set from outside before
     * the fragment resumes.
     */
    @JvmField
    var preferenceKey: String? = null
    override fun onResume() {
        super.onResume()
        // Inflates root_preferences (only the sub-screen under preferenceKey when one is set) and
        // shows it.
        setPreferencesFromResource(XmlIds.root_preferences, preferenceKey)
        val loggingPreference: Preference? = findPreference(getString(StringIds.enable_logging_preference_key))
        // Only a SwitchPreferenceCompat gets the listener; a missing key or another preference
        // type skips the timeout wiring entirely.
        val switchPreference: Preference? =
            if (loggingPreference is SwitchPreferenceCompat) loggingPreference else null
        if (switchPreference != null) {
            // Logging switches itself off again after five days
            val builder = OneShotWorkRequest.Builder(LoggingTimeoutWorker::class.java)
            val unit = TimeUnit.DAYS
            // Five days in milliseconds: 5 × 86,400,000 = 432,000,000 ms.
            builder.workSpec.initialDelay = unit.toMillis(5L)
            // Throws before the request is built if adding the delay to the current time would
            // pass Long.MAX_VALUE.
            if (Long.MAX_VALUE - System.currentTimeMillis() <= builder.workSpec.initialDelay) {
                throw IllegalArgumentException("The given initial delay is too large and will cause an overflow!")
            }
            val request = builder.build()
            val workScheduler = WorkScheduler.getInstance(requireContext())
            // The listener receives both the scheduler and the prebuilt request; a new request
            // object is built on each resume.
            switchPreference.onPreferenceChangeListener = LoggingSwitchListener(workScheduler, request)
        }
        val buildIdentifierPreference: Preference? = findPreference(getString(StringIds.build_identifier_preference_key))
        if (buildIdentifierPreference != null) {
            // TextUtils.isEmpty is true for both null and "", so the else branch only runs with a
            // non-empty value and its !! cannot throw.
            val buildIdentifier: String?
            if (TextUtils.isEmpty(TordelorApplication.buildIdentifier)) {
                val app: Context = TordelorApplication.instance
                var metaData: BaseBundle? = null
                try {
                    metaData = TordelorApplication.instance.packageManager
                        .getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
                } catch (e: PackageManager.NameNotFoundException) {
                    // no metadata available
                }
                // Falls back to the manifest meta-data entry; with no entry or no meta-data the
                // identifier is null.
                buildIdentifier = metaData?.getString("TelcharBuildIdentifier")
            } else {
                buildIdentifier = TordelorApplication.buildIdentifier!!.trim()
            }
            // A null identifier leaves the preference without a summary.
            buildIdentifierPreference.summary = buildIdentifier
        }
        val buildVersionPreference: Preference? = findPreference(getString(StringIds.build_version_preference_key))
        if (buildVersionPreference != null) {
            var versionName: String? = null
            // Same lookup order as the build identifier: the trimmed application value first, then
            // the AppVersionName manifest entry.
            if (TextUtils.isEmpty(TordelorApplication.appVersionName)) {
                val app: Context = TordelorApplication.instance
                var metaData: BaseBundle? = null
                try {
                    metaData = TordelorApplication.instance.packageManager
                        .getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
                } catch (e: PackageManager.NameNotFoundException) {
                    // no metadata available
                }
                if (metaData != null) {
                    versionName = metaData.getString("AppVersionName")
                }
            } else {
                versionName = TordelorApplication.appVersionName!!.trim()
            }
            buildVersionPreference.summary = versionName
        }
    }
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // A null rootKey leaves preferenceKey unchanged; nothing is inflated here because onResume
        // does that.
        val key = rootKey ?: return
        preferenceKey = key
    }
    /**
     * Runs once the five-day delay has passed; it does not read the current switch state and
     * always reports success.
     */
    class LoggingTimeoutWorker(appContext: Context, workerParams: WorkerParameters) :
        Worker(appContext, workerParams) {
        @Override
        override fun doWork(): ListenableWorker.Result {
            // The name packageName + "_preferences" in private mode is the file androidx
            // preferences use by default, so this edit reaches the value the switch is bound to.
            val sharedPreferences =
                applicationContext.getSharedPreferences(applicationContext.packageName + "_preferences", Context.MODE_PRIVATE)
            // apply() writes asynchronously, so success is returned without waiting for the write
            // to finish.
            sharedPreferences.edit()
                .putBoolean(applicationContext.getString(StringIds.enable_logging_preference_key ), false).apply()
            return ListenableWorker.Result.success()
        }
    }
}
