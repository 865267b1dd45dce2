package communicate.model

import app.api.ChannelSource
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Builds one ChannelSource and shares it with the message flow. [apiClient] holds the config's
 * Communicate request (null while the config has none); [dispatcher] fetches a request's answer.
 */
class CommunicateRepository(
    private val apiClient: StateFlow<CommunicateRequest?>,
    val dispatcher: suspend (CommunicateRequest) -> Result<Any?>
) {

    private val channelSource = ChannelSource(apiClient)

    /**
     * The first name is element 0, and any code that picks a channel by index depends on this
     * order.
     */
    val channelNames = listOf("tordelor_message_center", "tordelor_messaging")

    /**
     * The messages of each request's answer (fetched through MappedCollector), each with its start as
     * its time; a failed request gives null.
     */
    val messagesFlow = flow<Result<Any?>> { channelSource.collect(MappedCollector(this, this@CommunicateRepository)) }.map { result ->
        result.getOrNull()?.let { answer ->
            MessagesResponse.Parser.parse(answer.toString()).messages.map { CommunicateMessage(it.content, it.startAt) }
        }
    }

    /**
     * False only when the config's Communicate request names a blank URL: there is no message center
     * to offer. Without a request (the device is not registered, or not yet) the message center
     * shows, empty until a request's messages come.
     */
    suspend fun isNonBlankName(): Boolean {
        return apiClient.value?.requestUrl?.isNotBlank() != false
    }
}
