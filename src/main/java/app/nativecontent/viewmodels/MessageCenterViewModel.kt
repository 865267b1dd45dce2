/*
 * Exposes the repository's message flow to the UI as LiveData, wrapping each message in a
 * MessageItemViewModel that shares this view model's resource provider.
 */
package app.nativecontent.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import communicate.model.CommunicateRepository
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import resources.ResourceProvider

internal class MessageCenterViewModel(
    repository: CommunicateRepository,
    resourceProvider: ResourceProvider
) : ViewModel() {
    private val resourceProvider = resourceProvider

    /** The rows of the server's messages, an empty list when it has none. */
    val messages: LiveData<List<MessageItemViewModel>>

    init {
        // Null emissions are dropped, so observers see no value until the repository emits a list;
        // asLiveData collects the flow only while the LiveData has active observers.
        messages = repository.messagesFlow.filterNotNull().map { messages ->
            messages.map { message ->
                MessageItemViewModel(message, this.resourceProvider)
            }
        }.asLiveData()

    }
}
