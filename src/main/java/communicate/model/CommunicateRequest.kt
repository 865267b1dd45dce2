/*
 * Pairs a request URL with its token; equality compares both fields.
 */
package communicate.model

data class CommunicateRequest(val requestUrl: String, val token: String)
