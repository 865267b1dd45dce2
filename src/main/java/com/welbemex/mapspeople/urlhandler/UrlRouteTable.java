/*
 * Holds two String property references and one insertion-ordered map of String pairs that is
 * reachable under two field names.
 */
package com.welbemex.mapspeople.urlhandler;

import java.util.LinkedHashMap;

import kotlin.reflect.KProperty0;

public final class UrlRouteTable {
    /**
     * A property reference, not a value; calling get() returns the property's value at that
     * moment.
     */
    public final KProperty0<String> dataGetter;
    public final KProperty0<String> stateGetter;
    public final LinkedHashMap<String, String> navigator;
    // same map instance as navigator
    public final LinkedHashMap<String, String> requestFactory;

    public UrlRouteTable(KProperty0<String> dataGetter, KProperty0<String> stateGetter) {
        this.dataGetter = dataGetter;
        this.stateGetter = stateGetter;
        this.navigator = new LinkedHashMap<>();
        // Because both fields refer to one map, an entry put through either is seen through the
        // other, in insertion order.
        this.requestFactory = this.navigator;
    }
}
