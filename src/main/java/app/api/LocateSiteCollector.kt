/*
 * Reads a locate-site JSON response cached in the sequencer's preferences and emits it as a single
 * LocateSiteApiResponse.
 */
package app.api

import app.json.getString as getText
import app.json.parseJson
import app.json.toMap
import kotlinx.coroutines.flow.FlowCollector

internal class LocateSiteCollector(
    private val sequencer: ApiSequencer2
) {

    suspend operator fun invoke(collector: FlowCollector<LocateSiteApiResponse>) {
        val preference = sequencer.getPreferences().prefsProvider()
        // If no response is stored, the method returns without emitting anything.
        val responseString = preference.getString("locateSiteResponseJson", null) ?: return
        val jsonObject = parseJson(responseString)

        // A missing prompt field becomes an empty map.
        val prompt = jsonObject["prompt"]?.let { toMap(it) } ?: emptyMap()
        val summary = getText("summary", jsonObject)
        collector.emit(LocateSiteApiResponse(prompt, summary))
    }
}
