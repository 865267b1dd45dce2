/*
 * Adapts a SourceIterable to java.lang.Iterable; each iterator() call makes a new SourceIterator
 * over the same source, cast unchecked to Iterator<Object>.
 */
package app.sequence;

import iteration.SourceIterable;

import markers.MappedMarker;

import java.util.Iterator;

public final class ObjectIterable implements Iterable<Object>, MappedMarker
{
    public final SourceIterable source;

    public ObjectIterable(final SourceIterable source)
    {
        this.source = source;
    }

    @Override
    public final Iterator<Object> iterator()
    {
        return (Iterator<Object>) (Iterator) new SourceIterable.SourceIterator(source);
    }
}
