package app.api

import com.fasterxml.jackson.databind.ObjectMapper

class ApiSequencerStartup(private val sequencer: ApiSequencer2) {
    suspend fun run() {
        sequencer.generalApiResponseState.collect { state ->
            val prefs = sequencer.getPreferences().prefsProvider().edit()
            (state as? ApiResult.Success)?.let { r ->
                val mapper = ObjectMapper()
                val node = mapper.createObjectNode().apply {
                    put("deployHash", r.deployHash)
                    put("navigationMenuAPIHash", r.navigationMenuApiHash)
                    put("userMenuAPIHash", r.userMenuApiHash)
                    put("siteConfigAPIHash", r.siteConfigApiHash)
                }
                // Stores the four hashes as one JSON object under a single preference key.
                prefs.putString("generalApiResponseKey", mapper.writeValueAsString(node))
            }
            prefs.apply()
        }
    }
}
