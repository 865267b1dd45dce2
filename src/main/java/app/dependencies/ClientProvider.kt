/*
 * Builds a new object for the entry-point component on each call. Kind 0 gives a communicate
 * repository, and any other kind gives a navigation view model seeded with the navigation store's
 * current value.
 */
package app.dependencies

import app.navigation.NavigationViewModel
import communicate.model.CommunicateRepository
import app.network.communicateGetRequest
import app.web.HttpClients
import kotlinx.coroutines.flow.asStateFlow
import kotlin.jvm.functions.Function0

/** Lazy providers of [component] selected by [kind]. */
internal class ClientProvider(
    @JvmField val component: EntryPointDependenciesImpl,
    @JvmField val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            // The HTTP client is fetched when this runs, and the bound reference keeps that client
            // for the repository's requests.
            0 -> CommunicateRepository(
                component.getAppConfig().updates.asStateFlow(),
                HttpClients.getClient()::communicateGetRequest,
            )
            else -> NavigationViewModel(
                component.navigationStore.value
            )
        }
    }
}
