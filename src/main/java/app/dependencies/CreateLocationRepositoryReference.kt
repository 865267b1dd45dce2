/*
 * Adapts the bound createLocationRepository reference to a two-argument function: invoke casts the
 * bound receiver to EntryPointDependenciesImpl and forwards the config and timeout unchanged.
 */
package app.dependencies

import app.location.LocationRequestConfig
import kotlin.jvm.internal.FunctionReferenceImpl

/** The reference EntryPointDependenciesImpl::createLocationRepository, as ServiceLocatorFactory kind 2 makes it. */
class CreateLocationRepositoryReference(
    arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (LocationRequestConfig, Long) -> Any? {
    override fun invoke(config: LocationRequestConfig, timeout: Long): Any? =
        (boundReceiver as EntryPointDependenciesImpl).createLocationRepository(config, timeout)
}
