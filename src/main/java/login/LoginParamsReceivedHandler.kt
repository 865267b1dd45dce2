/*
 * Has a single method, so a Kotlin lambda can implement it.
 */
package login

/** Takes the parameters of a kgo login URL once a login request handler has read them. */
fun interface LoginParamsReceivedHandler {
    fun onLoginParamsReceived(params: LoginParams)
}
