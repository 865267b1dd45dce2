/*
 * Sequence view over source that keeps items whose predicate result equals expected; each
 * iterator() call starts a fresh FilteredIterator on a new source iterator, so the predicate runs
 * only during iteration.
 */
package app.sequence;

import kotlin.jvm.functions.Function1;

import java.util.Iterator;

public final class FilteredSequence<T> implements Sequence<T>
{
    public final Sequence<T> source;
    public final Function1<T, Boolean> predicate;
    public final boolean expected;

    public FilteredSequence(
            final Sequence<? extends T> source,
            final boolean expected,
            final Function1<? super T, Boolean> predicate)
    {
        this.source = (Sequence<T>) source;
        this.expected = expected;
        this.predicate = (Function1<T, Boolean>) predicate;
    }

    @Override
    public final Iterator<T> iterator()
    {
        return new FilteredIterator<>(this);
    }
}
