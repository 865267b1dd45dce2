/*
 * Prepares a sticky battery broadcast, a stored session id and app metadata, then builds
 * DeviceInformation from them and checks each field it reads.
 */
package app.logging

import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceInformationTest {

    @Test
    fun deviceInformationReadsBatteryMetaDataAndStoredIds() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Sent as a sticky broadcast, so a later registration for ACTION_BATTERY_CHANGED gets this
        // intent back at once.
        context.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 200)
        )
        val prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE)
        // The repository reads these prefs through the lambda passed to it below.
        prefs.edit().putString("session_id", "s-1").apply()
        val metaData = Bundle().apply { putString("AppVersionName", "4.1") }

        val info = DeviceInformation.Factory.create(context, DeviceMetadataRepository({ prefs }, metaData))

        // Level 30 out of scale 200 is 30 / 200 × 100 = 15 percent.
        assertEquals(15f, info.batteryPercentage)
        assertEquals("4.1", info.version)
        assertEquals("s-1", info.sessionId)
        // No stored logging flag reads as logging off.
        assertEquals(false, info.loggingEnabled)
    }
}
