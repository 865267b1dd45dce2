/*
 * Single-method interface, so a lambda can be passed as the tap handler.
 */
package app.action

/** What a tap on a row does. */
fun interface ClickAction {
    fun perform()
}
