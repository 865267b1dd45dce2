package app.util.order

/**
 * A function that imposes a total order on [Comparable] objects
 * according to the natural sort order of their [Comparable.compareTo] method.
 *
 */
public object NaturalOrder : Comparator<Comparable<Any>> {

    /**
     * Delegates to the first argument's compareTo, so the first argument's type defines the order.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)

    /**
     * Returns the shared singleton, so reversing twice gives NaturalOrder back.
     */
    override fun reversed(): Comparator<Comparable<Any>> = ReverseNaturalOrder
}
