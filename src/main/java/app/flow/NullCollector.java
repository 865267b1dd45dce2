/*
 * A FlowCollector whose emit throws a NullPointerException through throw null, so it accepts no
 * value.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class NullCollector implements FlowCollector<Object> {
    @Override
    public final Object emit(final Object value, final Continuation<? super Unit> completion) {
        throw null;
    }
}
