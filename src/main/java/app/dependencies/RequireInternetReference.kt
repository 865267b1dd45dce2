/*
 * Subclassing FunctionReferenceImpl gives the object a callable reference's name and signature.
 * invoke casts the bound receiver and returns the result of its suspend call.
 */
package app.dependencies

import kotlin.jvm.internal.FunctionReferenceImpl

/** The reference EntryPointDependenciesImpl::requireInternetConnectionWithMessage, as ServiceLocatorFactory kind 2 makes it. */
class RequireInternetReference(
    arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), suspend () -> Any? {
    override suspend fun invoke(): Any? =
        (boundReceiver as EntryPointDependenciesImpl).requireInternetConnectionWithMessage()
}
