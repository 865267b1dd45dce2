/*
 * Forwards only LoginReferrer.Present values downstream and drops every other value, including
 * null.
 */
package app.api

import login.LoginReferrer
import kotlinx.coroutines.flow.FlowCollector

internal class FilterIsInstanceCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    suspend override fun emit(value: Any?) {
        if (value is LoginReferrer.Present) {
            downstream.emit(value)
        }
    }
}
