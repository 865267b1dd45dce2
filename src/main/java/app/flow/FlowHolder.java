/*
 * Bundles a Flow with a capacity, a BufferOverflow policy held in the field context and a
 * CoroutineContext held in the field dispatcher, all final.
 */
package app.flow;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;

public final class FlowHolder<T> {
    public final Flow<T> flow;
    public final int capacity;
    public final BufferOverflow context;
    public final CoroutineContext dispatcher;

    public FlowHolder(int capacity, BufferOverflow context, Flow flow, CoroutineContext dispatcher) {
        this.flow = flow;
        this.capacity = capacity;
        this.context = context;
        this.dispatcher = dispatcher;
    }
}
