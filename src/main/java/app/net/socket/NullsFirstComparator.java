/*
 * Orders EnableLocationServiceRequester objects by their callback field, putting null callbacks
 * first and otherwise using the callbacks' natural order.
 */
package app.net.socket;

import java.util.Comparator;

public final class NullsFirstComparator<T> implements Comparator {

    @Override
    public final int compare(Object a, Object b) {

        Comparable comp1 = ((EnableLocationServiceRequester) a).callback;
        Comparable comp2 = ((EnableLocationServiceRequester) b).callback;
        // The same reference, including two nulls, gives 0, and null against any non-null callback
        // gives -1.
        return (comp1 == comp2) ? 0 : (comp1 == null) ? -1 : (comp2 == null) ? 1 : comp1.compareTo(comp2);
    }
}
