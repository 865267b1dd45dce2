package bottomnavigation

/** A tap on the bottom tab at [position]. */
data class ItemSelectedEvent(val position: Int)
