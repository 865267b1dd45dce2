/*
 * Contract for passing a function to be applied to held listeners.
 */
package com.quadarix.core;

import kotlin.jvm.functions.Function1;

public interface ListenerInvoker<T, Y> {
    void invoke(Function1<? super T, ? extends Y> function1);
}
