/*
 * Checks that the initializing dialog follows the map controller's state. It appears while the
 * state is Loading. On an Error state, its view model takes the formatted error message and turns
 * the indicator off. The state flow is set by hand so the test controls the order, and a local
 * idleUntil polls the main looper for the dialog and its view model.
 */
package com.welbemex.mapspeople.map.ui

import android.os.Looper
import com.quadarix.core.errors.MIError
import com.welbemex.mapspeople.activity.MapsPeopleActivity
import com.welbemex.mapspeople.map.MapComponents.MapInitState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InitializingMapErrorShownTest {

    /** While the map loads, the initializing dialog shows; a failed load puts the error in its view model and stops the indicator. */
    @Test
    fun aMapInitErrorIsShownByTheInitializingDialog() {
        val activity = Robolectric.buildActivity(MapsPeopleActivity::class.java).setup().get()
        val state = activity.dependencies.getMapController().stateFlow
        // Under test the SDK fails at once (no key), before the dialog is up; the map loads anew.
        state.value = MapInitState.Loading
        val dialog = idleUntil {
            activity.supportFragmentManager.findFragmentByTag("initializing_map_dialog") as? InitializingMapDialogFragment
        }
        // The dialog's view model is set after the fragment appears, so it is awaited on its own.
        idleUntil { dialog.viewModel }

        // The expected text below is built from this same error's message, so no fixed wording is
        // assumed.
        val error = MIError(20)
        state.value = MapInitState.Error(error)
        shadowOf(Looper.getMainLooper()).idle()

        val viewModel = dialog.viewModel!!
        assertEquals(activity.getString(com.welbemex.mapspeople.R.string.initializing_map_error_message_format, error.message), viewModel.message.value)
        assertEquals(false, viewModel.visible.value)
        // The dialog's text view shows the same message that the view model holds.
        assertEquals(viewModel.message.value, dialog.requireView().findViewById<android.widget.TextView>(com.welbemex.mapspeople.R.id.initializing_message).text.toString())
    }

    /**
     * Idles the main looper up to 50 times, 20 ms apart, and returns the first non-null value. One
     * last try then throws AssertionError if the value is still null.
     */
    private fun <T> idleUntil(value: () -> T?): T {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        return value() ?: throw AssertionError("not reached after idling")
    }
}
