/*
 * A synchronized map from stage number to a set of handler names.
 */
package registry

/**
 * Names of the content-request handlers, by the pipeline stage they serve (23: the bridge and
 * login stage). Each handler class registers itself once, when it is first loaded.
 */
object KgoBridgeRegistry {
    /**
     * LinkedHashSet keeps names in registration order and rejects duplicates.
     */
    private val handlers = HashMap<Int, MutableSet<String>>()

    /** Returns false if [name] was already registered for [stage]. */
    @JvmStatic
    @Synchronized
    fun register(stage: Int, name: String): Boolean = handlers.getOrPut(stage) { LinkedHashSet() }.add(name)
}
