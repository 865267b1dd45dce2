/*
 * Lazily walks the owner's source, yielding only items whose predicate result equals the owner's
 * expected flag. hasNext and next share state and nextItem: a scan runs only when state is -1, so
 * repeated hasNext calls consume no extra items, and next resets state so the following call scans
 * again.
 */
package app.sequence;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteredIterator<T> implements Iterator, KMappedMarker
{
    public final Iterator sourceIterator;

    public final FilteredSequence<T> owner;

    public Object nextItem;

    // -1: not computed yet, 0: exhausted, 1: nextItem holds the next match
    public int state;

    public FilteredIterator(final FilteredSequence<T> filteredSequence)
    {
        owner = filteredSequence;
        sourceIterator = filteredSequence.source.iterator();
        state = -1;
    }

    public final void computeNext()
    {
        while (sourceIterator.hasNext())
        {
            final Object next = sourceIterator.next();
            // The Boolean result is unboxed for the comparison, so a predicate returning null
            // throws NullPointerException; e.g. with expected false, source 1, 2, 3 and an
            // even-number predicate, the matches are 1 then 3.
            final Boolean res = (Boolean)((Function1)owner.predicate).invoke(next);
            if (res == owner.expected)
            {
                nextItem = next;
                state = 1;
                return;
            }
        }
        state = 0;
    }

    @Override
    public final boolean hasNext()
    {
        if (state == -1) computeNext();
        return state == 1;
    }

    @Override
    public final Object next()
    {
        if (state == -1) computeNext();
        if (state == 0) throw new NoSuchElementException();
        Object res = nextItem;
        nextItem = null;
        // Clearing nextItem drops the reference to the returned item; state -1 makes the next
        // hasNext or next scan onward from here.
        state = -1;
        return res;
    }

    @Override
    public final void remove()
    {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
