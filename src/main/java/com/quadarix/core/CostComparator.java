package com.quadarix.core;

import java.util.Comparator;

/**
 * Ordering is whatever RouteFinder.compareStates returns, so a queue sorted by this comparator
 * follows that rule.
 */
public final class CostComparator implements Comparator<SearchNode> {

    @Override
    public int compare(SearchNode lhs, SearchNode rhs) {
        return RouteFinder.compareStates(lhs, rhs);
    }
}
