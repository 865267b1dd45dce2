/*
 * Checks that ActivityLauncher starts a bridge handler's intent for a result on the current
 * activity. It then answers that handler only with the activity result whose request code matches.
 * Results arrive on a shared flow. One with another code is passed over, and the matching one
 * gives the handler its data intent and result code.
 */
package app.web

import activity.ActivityResult
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityLauncherResultTest {

    @Test
    fun bridgeHandlerIsAnsweredOnlyWithTheResultOfItsOwnRequestCode() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup, because an AppCompatActivity throws while creating its
        // views without an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        // Extra buffer room lets both tryEmit calls succeed before the launcher's collector runs
        // on the next idle.
        val results = MutableSharedFlow<ActivityResult>(extraBufferCapacity = 4)
        val answers = mutableListOf<Pair<String?, Int>>()
        val bridge = ActivityLauncher(CoroutineScope(SupervisorJob() + Dispatchers.Main), results, {}, { activity })

        bridge.startActivityForHandler(Intent("app.test.PICK"), { data, code -> answers += data?.getStringExtra("v") to code }, 7)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("app.test.PICK", shadowOf(activity).nextStartedActivityForResult.intent.action)

        // Code 8 is emitted first, so the single answer shows that a non-matching result is
        // skipped rather than answered.
        results.tryEmit(ActivityResult(8, Activity.RESULT_OK, Intent().putExtra("v", "other")))
        results.tryEmit(ActivityResult(7, Activity.RESULT_OK, Intent().putExtra("v", "mine")))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("mine" to Activity.RESULT_OK), answers)
    }
}
