/*
 * Switches the app to another site. It acts on a request of type "site" whose
 * "_renvitro_siteswitch" query parameter names a site with a root URL in the current sites config.
 * handle builds a link URL from the request's query, or falls back to the root URL. It then emits
 * a LocationSwitch with both URLs on the provider's url flow from a coroutine and returns Cleared
 * at once.
 */
package content.requesthandler.renvitro


import app.api.SitesApiResponse
import app.network.LaunchUrlProvider
import app.network.LocationSwitch
import content.ContentRequest
import content.requesthandler.ContentRequestHandler
import content.pipeline.PipelineResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SiteSwitchRenviTroContentRequestHandler(
    private val siteRequestRepository: LaunchUrlProvider,
    private val sitesConfigs: StateFlow<SitesApiResponse?>,
    private val coroutineScope: CoroutineScope

) : ContentRequestHandler {

    override fun handle(contentRequest: ContentRequest): PipelineResult {
        ContentRequestHandler.checkRequest(this, contentRequest)
        val jsonUrl = contentRequest.url
        val siteId = jsonUrl.getQueryParam("_renvitro_siteswitch")
        // The !! throws if the site is absent or no config has arrived. canHandle checks exactly
        // this, but the config is read again here and may have changed since.
        val baseUrl = sitesConfigs.value?.sites?.find { it.key == siteId }?.rootUrl!!
        val linkUrl = jsonUrl.query()?.let { UrlHelpers.toLinkUrl(it) } ?: baseUrl

        coroutineScope.launch {
            siteRequestRepository.urlFlow.emit(LocationSwitch(baseUrl, linkUrl))
        }
        return PipelineResult.Cleared
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        val jsonUrl = contentRequest.url
        val canHandle = if (jsonUrl.type() == "site") {
            val siteId = jsonUrl.getQueryParam("_renvitro_siteswitch")
            // Uses the config value current at call time; while it is still null the result is
            // false.
            sitesConfigs.value?.sites?.find { it.key == siteId }?.rootUrl != null
        } else {
            false
        }
        Log.d("canHandleContentRequest: $canHandle")
        return canHandle
    }

    companion object {
        // Log tag, limited to 23 characters
        private val TAG = "SiteSwitchRenviTroContentRequestHandler".take(23)
    }
}
