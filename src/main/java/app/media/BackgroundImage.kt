/*
 * Gives an image's location as a URI string, which may be null.
 */
package app.media

/**
 * An image shown behind the navigation bar.
 */
interface BackgroundImage {
    fun imageUri(): String?
}
