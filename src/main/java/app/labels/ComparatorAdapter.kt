/*
 * Turns a two-argument function returning Number into a Comparator by calling toInt on its result.
 */
package app.labels

class ComparatorAdapter(val kFun: Function2<Any?, Any?, Number>) : java.util.Comparator<Any?> {
    override fun compare(obj1: Any?, obj2: Any?): Int =
        kFun.invoke(obj1, obj2).toInt()
}
