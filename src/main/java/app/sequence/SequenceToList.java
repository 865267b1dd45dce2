/*
 * Drains one iterator from the sequence into a list whose type depends on size: EmptyList.INSTANCE
 * for none, MiscUtil.singletonList2 for one, and a new ArrayList otherwise, e.g. three items give
 * an ArrayList of size 3.
 */
package app.sequence;

import app.util.MiscUtil;

import collections.EmptyList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SequenceToList extends SequenceFunctions
{
    public static <T> List<T> toList(final Sequence<? extends T> sequence)
    {
        Iterator<? extends T> iterator = sequence.iterator();
        if (!iterator.hasNext()) {
            return EmptyList.INSTANCE;
        } else {
            T next = iterator.next();
            if (!iterator.hasNext()) {
                return MiscUtil.singletonList2(next);
            }
            ArrayList<T> list;
            for (list = new ArrayList(), list.add(next); iterator.hasNext(); list.add(iterator.next())) {
            }
            return list;
        }
    }
}
