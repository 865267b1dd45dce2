/*
 * Shows OptInDialogFragment for a login API payload, passing the user id, login-token API and
 * return URL as fragment arguments.
 */
package login

import android.os.Bundle
import app.api.ApiPayload
import app.dialogs.OptInDialogFragment

internal suspend fun LoginTokenHandler.onLoginApiResponseCoroutine(loginApiResponse: ApiPayload) {
    val dialog = OptInDialogFragment()
    val args = Bundle()
    args.putString("d", loginApiResponse.userId)

    args.putString("loginTokenAPI", loginApiResponse.loginTokenApi)
    args.putString("returnURL", loginApiResponse.returnUrl)
    dialog.arguments = args

    // Suspends until fragmentProvider supplies the activity whose fragment manager hosts the
    // dialog.
    dialog.show(fragmentProvider().supportFragmentManager, "d")
}
