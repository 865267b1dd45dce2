package communicate.model

import L5.K_2
import L5.S_2
import app.api.ChannelSource
import app.api.DelegatingFlowCollector
import app.api.DelegatingFlowCollectorB
import app.dependencies.SerializedResultRef

/**
 * Builds one ChannelSource and shares it with the message flow and both delegating collectors.
 */
class CommunicateRepository(
    apiClient: K_2<*>,
    val dispatcher: SerializedResultRef
) {

    private val channelSource = ChannelSource(apiClient, 1)

    /**
     * The first name is element 0, and any code that picks a channel by index depends on this
     * order.
     */
    val channelNames = listOf("tordelor_message_center", "tordelor_messaging")

    val messagesFlow = S_2(1, channelSource, this)

    init {
        // These flows are created but not kept.
        DelegatingFlowCollector(channelSource, this, 1)
        DelegatingFlowCollectorB(channelSource, this, 1)
    }

    /**
     * True when a channel name is set, so there is a message center to offer.
     */
    suspend fun isNonBlankName(): Boolean {
        return channelNames.any { it.isNotBlank() }
    }
}
