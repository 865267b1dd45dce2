package app.api

import android.net.Uri
import app.network.HttpRequestParams
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import app.login.LoginReferrer
import app.login.LoginItem
import app.login.RedirectTarget

class LoginStateCollector(
    private val sequencer: ApiSequencer2
) {
    private inner class LoginStateEmitter(
        private val collector: ProducerScope<LoginReferrer>
    ) {
        suspend fun emit(item: LoginItem) {
            this.collector.send(LoginReferrer.Item(item))
            val apiRequest = sequencer.apiRequestRunner
            val parsedUrl = Uri.parse(item.url)
            // Query is stripped because it travels in the POST body instead, e.g. "a/login?x=1"
            // posts "x=1" to "a/login".
            val urlWithoutQuery = parsedUrl
                .buildUpon()
                .clearQuery()
                .build()
                .toString()
            // The query string of the login URL is sent as the form-encoded POST body
            val request = HttpRequestParams(
                url = urlWithoutQuery,
                httpMethod = "POST",
                headers = mapOf("Content-Type" to "application/x-www-form-urlencoded"),
                includeBody = true,
                body = parsedUrl.encodedQuery
            )
            // A failed fetch gives null, which skips the redirect and sends Done with a null
            // payload.
            val responseJson = apiRequest.fetch(request)?.responseJson
            val redirect = responseJson?.let { json -> RedirectTarget(item, json) }?.let {
                LoginReferrer.Redirect(
                    login = item,
                    redirect = it
                )
            }
            val redirected = redirect
                ?.redirect
                ?.responseJson
                ?.let { apiEndpoint ->
                    sequencer.setApiEndpointState(apiEndpoint) { "Login response for ${item.label}: $apiEndpoint" }
                        .second as ApiPayload?
                }
            // Done is always sent after Item, even when no redirect or payload was produced.
            this.collector.send(LoginReferrer.Done(item, redirected))
        }
    }

    suspend fun collect(collector: ProducerScope<LoginReferrer>) {
        val flow = sequencer.loginUrlProvider
        // Null items are dropped and an item equal to the previous one does not start a new login
        // request.
        val filteredFlow = flow.filterNotNull().distinctUntilChanged()
        // collectLatest cancels an emit still in progress when a new distinct login item arrives,
        // so only the latest item finishes.
        filteredFlow.collectLatest(LoginStateEmitter(collector)::emit)
    }
}
