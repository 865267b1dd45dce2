package activity

import androidx.activity.OnBackPressedCallback

import welbemex.tordelor.activity.ModuleActivity

class BackPressedHandler(private val activity: ModuleActivity) : Function1<OnBackPressedCallback, Unit> {
    override operator fun invoke(callback: OnBackPressedCallback) {
        // When the activity's own navigation doesn't handle it, fall back to the default behaviour
        if (!activity.viewModel.backPressed()) {
            // Disabled first, otherwise the dispatcher would route this same back press to this
            // callback again.
            callback.isEnabled = false
            activity.onBackPressedDispatcher.onBackPressed()
        }
        // Re-enabled on both paths, so the next back press reaches the activity's navigation
        // again.
        callback.isEnabled = true
    }
}
