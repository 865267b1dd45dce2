package util

/**
 * Text values as read from the site's config.
 */
object StringValues {
    /** The text without surrounding whitespace; null when nothing is left. */
    @JvmStatic
    fun sanitize(value: CharSequence?): CharSequence? = value?.trim()?.takeIf { it.isNotEmpty() }
}
