/*
 * Watches the sequencer's login URL flow and reports each login attempt as LoginReferrer events
 * into a producer channel. For each URL, the inner emitter sends Started, posts the URL to the
 * server and wraps any returned JSON. It stores that JSON as the sequencer's API endpoint state,
 * then sends Finished with the resulting payload. collectLatest cancels an emission still in
 * progress when a newer URL arrives.
 */
package app.api

import android.net.Uri
import app.network.HttpRequestParams
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import login.LoginReferrer
import login.LoginResponseJsonWithOptionalOverriddenReturnUrl
import login.LoginUrlWithOptionalOverriddenReturnUrl

class LoginStateCollector(
    private val sequencer: ApiSequencer2
) {
    private inner class LoginStateEmitter(
        private val collector: ProducerScope<LoginReferrer>
    ) {
        suspend fun emit(item: LoginUrlWithOptionalOverriddenReturnUrl) {
            this.collector.send(LoginReferrer.Started(item))
            val apiRequest = sequencer.apiRequestRunner
            val parsedUrl = Uri.parse(item.loginUrl)
            val urlWithoutQuery = parsedUrl
                .buildUpon()
                .clearQuery()
                .build()
                .toString()
            // The query string of the login URL is sent as the form-encoded POST body
            val request = HttpRequestParams(
                requestUrl = urlWithoutQuery,
                method = "POST",
                headers = mapOf("Content-Type" to "application/x-www-form-urlencoded"),
                postBody = parsedUrl.encodedQuery
            )
            // A failed fetch gives null, which skips the redirect and sends Finished with a null
            // payload.
            val responseJson = apiRequest.fetch(request)?.responseJson
            val redirect = responseJson?.let { json -> LoginResponseJsonWithOptionalOverriddenReturnUrl(item, json) }?.let {
                LoginReferrer.FetchedJson(
                    loginUrl = item,
                    response = it
                )
            }
            // Endpoint state is written through ApiPayload::fromResponse only when login JSON was
            // fetched, and the returned endpointDataResponse becomes the Finished payload.
            val redirected = redirect
                ?.response
                ?.loginJson
                ?.let { apiEndpoint ->
                    sequencer.setApiEndpointState(apiEndpoint, ApiPayload::fromResponse).endpointDataResponse
                }
            // Finished is always sent after Started, even when no redirect or payload was produced.
            this.collector.send(LoginReferrer.Finished(item, redirected))
        }
    }

    suspend fun collect(collector: ProducerScope<LoginReferrer>) {
        val flow = sequencer.loginUrlWithOptionalOverriddenReturnUrl
        // Nulls are skipped, and a URL equal to the previous one does not repeat the login
        // request.
        val filteredFlow = flow.filterNotNull().distinctUntilChanged()
        filteredFlow.collectLatest(LoginStateEmitter(collector)::emit)
    }
}
