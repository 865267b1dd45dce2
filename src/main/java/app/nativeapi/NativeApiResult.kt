/*
 * Pairs the outcome of a native call with its id, so an answer can be matched to its call.
 */
package app.nativeapi

/**
 * The answer to a page's native API call: [callbackId] names the call, then data or error.
 */
class NativeApiResult(val callbackId: Int, val data: Any?, val error: Error?) {
    class Error(val code: Int, val title: String?, val message: String?)
}
