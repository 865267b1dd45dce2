/*
 * A string function that ignores its argument, usable wherever a callback is required.
 */
package app.api

object NoOpStringConsumer : (String) -> Unit {
    override fun invoke(value: String) {
    }
}
