/*
 * Callback through which a finished HTTP request reports its outcome back to the code that started
 * it.
 */
package com.quadarix.mapbox.services

/**
 * Receives the body (null when there is none) and the status code of a directions or distance
 * matrix request; 400 stands for "no response".
 */
fun interface HttpResultListener {
    fun onResult(body: String?, code: Int)
}
