/*
 * Checks that the Communicate repository turns the answer to its configured request into
 * message-center items. Each repository is built from a state flow holding one request and a fetch
 * lambda that the test controls, so no network is used. The first test feeds two JSON messages and
 * expects exactly one fetch and two items in the same order. The second test makes the fetch fail
 * and expects a null item list instead of an empty one.
 */
package communicate.model

import java.time.Instant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CommunicateRepositoryAnswerTest {

    /**
     * Builds one JSON message object in which only type, id, title and start time vary; every
     * message gets the same HTML body, a fixed end time and one public channel.
     */
    private fun message(type: String, id: String, title: String, start: String) = """
        {"type": "$type", "id": "$id",
         "attributes": {"style": "plain", "state": "published", "sender_tag": "campus",
                        "start_at": "$start", "end_at": "2030-01-01T00:00:00Z",
                        "banner_locations": [], "content": {"title": "$title", "body": "<b>Hi</b>"}},
         "relationships": {"channels": {"data": [{"id": "7", "type": "public_channel"}]}}}
    """.trimIndent()

    @Test
    fun theConfigRequestsAnswerBecomesTheMessageCenterItems() = runBlocking {
        val request = CommunicateRequest("https://communicate.example.invalid/messages", "token-1")
        val asked = mutableListOf<CommunicateRequest>()
        val json = "[" + message("public_message", "1", "Welcome", "2024-01-02T03:04:05Z") + "," +
            message("optin_message", "2", "Survey", "2024-02-01T00:00:00Z") + "]"
        // The fetch lambda records each request it is given before it answers, so the test can
        // check how many fetches the repository made.
        val repository = CommunicateRepository(MutableStateFlow(request)) { asked += it; Result.success(json) }

        val items = repository.messagesFlow.first()

        // One fetch of exactly the request held by the state flow means the repository neither
        // skipped the request nor fetched twice for one collection.
        assertEquals(listOf(request), asked)
        assertEquals(
            listOf(
                CommunicateMessage(MessageContent("Welcome", "<b>Hi</b>"), Instant.parse("2024-01-02T03:04:05Z")),
                CommunicateMessage(MessageContent("Survey", "<b>Hi</b>"), Instant.parse("2024-02-01T00:00:00Z")),
            ),
            items,
        )
        assertEquals(true, repository.isNonBlankName())
    }

    @Test
    fun aFailedRequestGivesNoItems() = runBlocking {
        val repository = CommunicateRepository(MutableStateFlow(CommunicateRequest("https://communicate.example.invalid/messages", "t"))) {
            Result.failure(java.io.IOException("offline"))
        }
        // A failed fetch surfaces as a null value on the flow, not as an empty list or a thrown
        // exception.
        assertNull(repository.messagesFlow.first())
    }
}
