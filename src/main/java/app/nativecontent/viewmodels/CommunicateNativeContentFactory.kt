/*
 * Builds the message-center content for a content stack when the repository reports a non-blank
 * name. It pairs a MessageCenterViewModel over the repository with a toolbar titled from string
 * resources, and yields nothing otherwise.
 */
package app.nativecontent.viewmodels

import app.R
import communicate.model.CommunicateRepository
import content.stack.ContentStack
import resources.ResourceProvider

internal class CommunicateNativeContentFactory(
    private val repository: CommunicateRepository,
    private val resourceProvider: ResourceProvider,
) : suspend (ContentStack) -> NativeContent? {
    override suspend fun invoke(parameters: ContentStack): NativeContent? {
        // Returning null lets a composite factory move on to its next candidate.
        return if (repository.isNonBlankName()) NativeContent(
            MessageCenterViewModel(
                repository,
                resourceProvider
            ),
            NativeContentToolbarViewModel(
                resourceProvider.getString(R.string.message_center_title)
            )
        ) else null
    }
}
