/*
 * Sealed, so a when over its subclasses can be exhaustive. The keys are exposed to Java as a
 * field.
 */
package providers

/** An action on a provider source. */
sealed class ProviderAction {
    sealed class Load : ProviderAction() {
        /** Load the values of these keys. */
        class Keys(@JvmField val keys: List<String>) : Load()
    }
}
