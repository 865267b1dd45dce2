package app.flow;

/**
 * Immutable holder; every field is assigned once in the constructor and never changes.
 */
public final class FlowHolder<T> {
    public final Flow<T> flow;
    public final int capacity;
    public final K5.a_2 context;
    public final o5.h_2 dispatcher;

    public FlowHolder(int capacity, K5.a_2 context, Flow flow, o5.h_2 dispatcher) {
        this.flow = flow;
        this.capacity = capacity;
        this.context = context;
        this.dispatcher = dispatcher;
    }
}
