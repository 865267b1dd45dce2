/*
 * A no-argument factory that returns a binder chosen by kind: a new SearchResultsBinder for 0, a
 * new SearchMapBinder for 1, the SharedBinder instance for 2, and a new SectionHeadingBinder for
 * any other value.
 */
package com.welbemex.mapspeople.map.routing;

import binders.SharedBinder;

import com.welbemex.mapspeople.search.SearchMapActivity;
import com.welbemex.mapspeople.search.SearchMapBinder;
import com.welbemex.mapspeople.search.SearchResultsBinder;

import toolbar.usermenu.SectionHeadingBinder;

import kotlin.jvm.functions.Function0;

public final class ServiceFactory implements Function0 {
    public final int kind;

    public ServiceFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                int i = RoutePlanningActivity.DEFAULT_ID;
                return new SearchResultsBinder();
            case 1:
                int i2 = SearchMapActivity.DEFAULT_FLAGS;
                return new SearchMapBinder();
            case 2:
                // This case is the only one that returns the same object on every call.
                return SharedBinder.INSTANCE;
            default:
                return new SectionHeadingBinder();
        }
    }
}
