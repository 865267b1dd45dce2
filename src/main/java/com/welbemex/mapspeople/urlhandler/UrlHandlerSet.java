package com.welbemex.mapspeople.urlhandler;

import kotlin.reflect.KProperty0;

/**
 * The venue, building and location ids that a map item navigation falls back to when the URL
 * names none; each is read when needed.
 */
public final class UrlHandlerSet {
    public final KProperty0<String> venueId;
    public final KProperty0<String> buildingId;
    public final KProperty0<String> locationId;

    public UrlHandlerSet(KProperty0<String> serviceSourceGetter, KProperty0<String> serviceIdGetter, KProperty0<String> serviceOptionGetter) {
        this.venueId = serviceSourceGetter;
        this.buildingId = serviceIdGetter;
        this.locationId = serviceOptionGetter;
    }
}
