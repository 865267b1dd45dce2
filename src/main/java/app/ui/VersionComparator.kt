/*
 * Returns a negative number, zero or a positive one as a comes before, equals or follows b; a null
 * version reads as 0.
 */
package app.ui

/** Compares dotted version numbers part by part ("1.10" > "1.9"); missing or non-numeric parts count as 0. */
object VersionComparator {
    @JvmStatic
    fun compare(a: String?, b: String?): Int {
        val x = parts(a)
        val y = parts(b)
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    /**
     * Example: "1" gives [1] and "1.0" gives [1, 0], so the two compare equal.
     */
    private fun parts(v: String?): List<Int> = v.orEmpty().split('.').map { it.trim().toIntOrNull() ?: 0 }
}
