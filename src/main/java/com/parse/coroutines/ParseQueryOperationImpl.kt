/*
 * Adapts a ParseQuery of T to the ParseQueryOperation contract, keeping the query private.
 */
package com.parse.coroutines

import com.parse.ParseObject
import com.parse.ParseQuery

class ParseQueryOperationImpl<T : ParseObject>(
    private val query: ParseQuery<T>
) : ParseQueryOperation<T>
