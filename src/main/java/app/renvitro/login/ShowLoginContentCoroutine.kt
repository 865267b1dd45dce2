/*
 * Carries out one login start. It notifies onLoginStart, calls loginWaiter, and builds a
 * TabLoginActivity intent from the current activity. The intent holds the login URL with the
 * return URL and the first value of loginFlow. The activity is started for result with code 30,
 * and LoginResultCoordinator watches for that code being cancelled.
 */
package app.renvitro.login

import android.content.Context
import android.content.Intent
import app.dependencies.MappedIntFlow
import app.ui.LoginUrlUtils
import kotlinx.coroutines.flow.first
import link.ParsedUrl
import welbemex.tordelor.R
import welbemex.tordelor.activity.TabLoginActivity
import navigation.ActivityStarter
import java.io.Serializable

internal class ShowLoginContentCoroutine(
    private val coordinator: LoginResultCoordinator,
    private val loginRenviTro: ParsedUrl,
    private val context: Context,
    private val loginFlow: MappedIntFlow,
) {
    suspend fun showLoginContent() {
        coordinator.onLoginStart()
        coordinator.loginWaiter()
        // The current activity is both the intent's context and the activity that starts the
        // login. Its result therefore arrives through that activity's result flow.
        val loginActivity = coordinator.activityLifecycleMonitor.getActivity()
        val returnUrl = coordinator.loginUrlProvider.get()?.returnUrl
        Intent(loginActivity, TabLoginActivity::class.java).also { intent ->
            intent.putExtra(
                "LoginActivity",
                LoginUrlUtils.buildLoginUrl(loginRenviTro, returnUrl)
            )

            intent.putExtra(
                context.getString(R.string.top_navigation_bar_theme_background_color),
                loginFlow.first() as Serializable
            )

            ActivityStarter.startForResult(loginActivity, intent, 30)
        }
    }
}
