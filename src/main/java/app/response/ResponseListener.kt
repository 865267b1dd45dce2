/*
 * A fun interface, so Kotlin callers can pass a lambda taking the body and the status.
 */
package app.response

/** Takes the body (null when there is none or the call failed) and the HTTP status of a response. */
fun interface ResponseListener {
    fun onResponse(body: String?, code: Int)
}
