/*
 * Shared sequence with no elements: iterator returns the Kotlin EmptyIterator singleton, and slice
 * returns INSTANCE for any index, even negative ones.
 */
package app.sequence;

import kotlin.collections.EmptyIterator;

import java.util.Iterator;

public final class EmptySequence implements Sequence, IndexedSequence
{
    public static final EmptySequence INSTANCE = new EmptySequence();

    @Override
    public final Sequence slice(final int index)
    {
        return INSTANCE;
    }

    @Override
    public final Iterator iterator()
    {
        return EmptyIterator.INSTANCE;
    }
}
