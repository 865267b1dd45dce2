/*
 * When given true, stores a new random UUID as the session id in the repository's shared
 * preferences. When given false, any stored id is left unchanged.
 */
package app.logging

import androidx.core.content.edit
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

class SessionIdSaver(
    private val scope: CoroutineScope,
    private val repository: DeviceMetadataRepository,
) {
    suspend operator fun invoke(enabled: Boolean) {
        if (enabled) {
            val sessionId = UUID.randomUUID().toString()

            repository.sharedPreferencesProvider.invoke().edit {
                putString("session_id", sessionId)
            }
        }
    }
}
