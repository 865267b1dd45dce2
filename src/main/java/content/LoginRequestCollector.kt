/*
 * Casts each value to LoginReferrer.Finished without a null check, so a null value throws, and
 * emits an ApiResponseState only when loginApiResponse is present.
 */
package content

import kotlinx.coroutines.flow.FlowCollector
import login.LoginReferrer

class LoginRequestCollector<T> internal constructor(
    private val delegate: FlowCollector<ContentStateBase?>,
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        val result = value as LoginReferrer.Finished
        if (result.loginApiResponse != null) {
            delegate.emit(ApiResponseState(result.loginApiResponse))
        }
    }
}
