package app.flow;

public final class NullCollector implements FlowCollector<Object> {
    @Override
    public final Object emit(final Object value, final o5.e_2<? super k5.w_2> completion) {
        // Every emit throws, so this collector never accepts a value.
        throw null;
    }
}
