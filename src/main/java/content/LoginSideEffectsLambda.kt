package content

import app.api.ApiPayload
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import login.onLoginApiResponseCoroutine

class LoginSideEffectsLambda(
    private val request: ApiPayload,
    private val dependencies: LoginWorkflowDependencies
) {
    /**
     * Returns the Job so the caller can join or cancel the side effects.
     */
    suspend operator fun invoke(scope: CoroutineScope): Job {
        return scope.launch {
            // A biometric key is created only when requested, and before persisting.
            if (request.biometricEnabled) dependencies.generateNewBiometricKey.invoke()
            // wait until the login result has been persisted
            val persisted = CompletableDeferred<Unit>()
            dependencies.loginResultDataPersistor.onLoginResultDataChanged(request) { persisted.complete(Unit) }
            // The token check must not run until the persist callback fires. If it never fires,
            // this job stays suspended.
            persisted.await()
            // The opt-in is offered where the answer names its login token API (a login's), which
            // the token that the opt-in keeps comes from; a logout's answer names none.
            if (request.loginTokenApi != null) dependencies.loginTokenHandler.onLoginApiResponseCoroutine(request)
        }
    }
}
