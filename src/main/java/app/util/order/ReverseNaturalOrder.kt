package app.util.order

/**
 * A function that imposes a reversed total order on [Comparable] objects
 * according to the reverse natural sort order of their [Comparable.compareTo] method.
 *
 */
public object ReverseNaturalOrder : Comparator<Comparable<Any>> {

    /**
     * Swaps the arguments, so compare(1, 2) is positive and larger values sort first.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)

    /**
     * Returns the shared singleton, so reversing twice gives ReverseNaturalOrder back.
     */
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrder
}
