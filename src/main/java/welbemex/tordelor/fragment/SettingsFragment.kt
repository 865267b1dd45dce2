package welbemex.tordelor.fragment

import android.content.Context
import android.content.pm.PackageManager
import android.os.BaseBundle
import android.os.Handler
import android.text.TextUtils

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreferenceCompat
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import resources.StringIds
import resources.XmlIds

import java.util.concurrent.TimeUnit

import welbemex.tordelor.application.TordelorApplication

import preferencecore.PrefsInflater

import settingslisteners.LoggingSwitchListener

import workrequest.OneShotWorkRequest

import workruntime.WorkScheduler

class SettingsFragment : PreferenceFragmentCompat() {
    @JvmField
    var preferenceKey: String? = null
    override fun onResume() {
        super.onResume()
        val rootPreferences = XmlIds.root_preferences
        val rootKey = preferenceKey
        val manager = g0 ?: throw RuntimeException("This should be called after super.onCreate.")
        val context = getContext()
        // Hold back preference writes while inflating so that defaults set by the inflated items
        // are gathered into one editor and applied together below.
        manager.noCommit = true
        val inflater = PrefsInflater(context, manager)
        // The XML parser must be closed even when inflation throws, hence the try/finally.
        val parser = context!!.resources.getXml(rootPreferences)
        val group = try {
            inflater.inflate(parser)
        } finally {
            parser.close()
        }
        val screen = group as PreferenceScreen
        var preference: Preference? = screen
        screen.k(manager)
        // Commit whatever the inflation queued before turning normal per-change commits back on.
        manager.editor?.apply()
        manager.noCommit = false
        // With a root key, only the sub-screen with that key is shown; any other preference type
        // under that key is an error.
        if (rootKey != null) {
            preference = screen.z(rootKey)
            if (preference !is PreferenceScreen) {
                throw IllegalArgumentException("Preference object with key $rootKey is not a PreferenceScreen")
            }
        }
        val rootScreen = preference as PreferenceScreen?
        val currentManager = g0
        val currentScreen = currentManager.screen
        // Only swap screens when the root actually changed, so the old screen is detached once and
        // the rebind message is not posted needlessly.
        if (rootScreen !== currentScreen) {
            currentScreen?.n()
            currentManager.screen = rootScreen
            if (rootScreen != null) {
                i0 = true
                if (j0) {
                    val handler: Handler = l0
                    // Post at most one pending message of type 1, so repeated resumes do not queue
                    // duplicate rebinds.
                    if (!handler.hasMessages(1)) {
                        handler.obtainMessage(1).sendToTarget()
                    }
                }
            }
        }
        val loggingPreference: Preference? = b(getString(StringIds.enable_logging_preference_key))
        val switchPreference: Preference? =
            if (loggingPreference is SwitchPreferenceCompat) loggingPreference else null
        if (switchPreference != null) {
            // Logging switches itself off again after five days
            val builder = OneShotWorkRequest.Builder(LoggingTimeoutWorker::class.java)
            val unit = TimeUnit.DAYS
            builder.workSpec.initialDelay = unit.toMillis(5L)
            // Reject a delay so large that adding it to the current time would overflow a Long;
            // five days in milliseconds is 432,000,000, far below the limit.
            if (Long.MAX_VALUE - System.currentTimeMillis() <= builder.workSpec.initialDelay) {
                throw IllegalArgumentException("The given initial delay is too large and will cause an overflow!")
            }
            val request = builder.build()
            val workScheduler = WorkScheduler.getInstance(requireContext())
            // The listener is handed a ready-built request so that turning logging on can schedule
            // the five-day switch-off.
            switchPreference.e = LoggingSwitchListener(workScheduler, request)
        }
        val buildIdentifierPreference: Preference? = b(getString(StringIds.build_identifier_preference_key))
        if (buildIdentifierPreference != null) {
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
                buildIdentifier = metaData?.getString("TelcharBuildIdentifier")
            } else {
                buildIdentifier = TordelorApplication.buildIdentifier!!.trim()
            }
            buildIdentifierPreference.w(buildIdentifier)
        }
        val buildVersionPreference: Preference? = b(getString(StringIds.build_version_preference_key))
        if (buildVersionPreference != null) {
            var versionName: String? = null
            // Same order as above: the runtime version name first, then the manifest metadata
            // value.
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
            buildVersionPreference.w(versionName)
        }
    }
    override fun q(rootKey: String?) {
        // A null root key leaves the previously stored key untouched.
        val key = rootKey ?: return
        preferenceKey = key
    }
    class LoggingTimeoutWorker(appContext: Context, workerParams: WorkerParameters) :
        Worker(appContext, workerParams) {
        @Override
        override fun doWork(): ListenableWorker.Result.c_2 {
            val sharedPreferences =
                a.getSharedPreferences(a.packageName + "_preferences", Context.MODE_PRIVATE)
            sharedPreferences.edit()
                .putBoolean(a.getString(StringIds.enable_logging_preference_key ), false).apply()
            return ListenableWorker.Result.c_2()
        }
    }
}
