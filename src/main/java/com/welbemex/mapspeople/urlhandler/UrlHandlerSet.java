package com.welbemex.mapspeople.urlhandler;

import kotlin.reflect.KProperty0;

/**
 * Holds three service getters; field names differ from the parameter types, so match by
 * constructor position, not by name.
 */
public final class UrlHandlerSet {
    public final KProperty0<String> resolver;
    public final KProperty0<String> listener;
    public final KProperty0<String> errorHandler;

    public UrlHandlerSet(KProperty0<String> serviceSourceGetter, KProperty0<String> serviceIdGetter, KProperty0<String> serviceOptionGetter) {
        this.resolver = serviceSourceGetter;
        this.listener = serviceIdGetter;
        this.errorHandler = serviceOptionGetter;
    }
}
