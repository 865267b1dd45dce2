/*
 * Base type for the sequences here; its only operation returns an iterator.
 */
package app.sequence;

import java.util.Iterator;

public interface Sequence<T>
{
    Iterator<T> iterator();
}
