/*
 * Push, ReplaceAll and ReplaceTop are singletons compared by identity; PopStackToEntry is a data
 * class whose equality depends on its predicate lambda instance.
 */
package content

/**
 * How a request is placed on the content stack.
 */
sealed class ContentStackManipulation {
    object Push : ContentStackManipulation()
    object ReplaceAll : ContentStackManipulation()
    object ReplaceTop : ContentStackManipulation()

    /** Replaces the entries that [predicate] matches (given the request and an entry) and those above them. */
    data class PopStackToEntry(
        val predicate: (Message, Message) -> Boolean,
        val isInclusive: Boolean = false,
    ) : ContentStackManipulation()
}
