package app.api

import app.flow.collectEach
import com.fasterxml.jackson.databind.ObjectMapper

class ApiSequencerStartup(private val sequencer: ApiSequencer) {
    suspend fun run() {
        sequencer.startupFlow.collectEach { state ->
            val prefs = sequencer.getPreferences().provider().edit()
            state?.let { r ->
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
