package com.welbemex.mapspeople.urlhandler;

import com.welbemex.mapspeople.dependencies.ServiceIdGetter;
import com.welbemex.mapspeople.dependencies.ServiceOptionGetter;
import com.welbemex.mapspeople.dependencies.ServiceSourceGetter;

/**
 * Holds three service getters; field names differ from the parameter types, so match by
 * constructor position, not by name.
 */
public final class UrlHandlerSet {
    public final ServiceSourceGetter resolver;
    public final ServiceIdGetter listener;
    public final ServiceOptionGetter errorHandler;

    public UrlHandlerSet(ServiceSourceGetter serviceSourceGetter, ServiceIdGetter serviceIdGetter, ServiceOptionGetter serviceOptionGetter) {
        this.resolver = serviceSourceGetter;
        this.listener = serviceIdGetter;
        this.errorHandler = serviceOptionGetter;
    }
}
