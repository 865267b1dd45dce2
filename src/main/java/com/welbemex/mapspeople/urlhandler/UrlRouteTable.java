package com.welbemex.mapspeople.urlhandler;

import com.welbemex.mapspeople.dependencies.ServiceDataGetter;
import com.welbemex.mapspeople.dependencies.ServiceStateGetter;

import java.util.LinkedHashMap;

/**
 * Route table with two getters and one insertion-ordered map exposed under two field names.
 */
public final class UrlRouteTable {
    public final ServiceDataGetter dataGetter;
    public final ServiceStateGetter stateGetter;
    public final LinkedHashMap navigator;
    // same map instance as navigator
    public final LinkedHashMap requestFactory;

    public UrlRouteTable(ServiceDataGetter dataGetter, ServiceStateGetter stateGetter) {
        this.dataGetter = dataGetter;
        this.stateGetter = stateGetter;
        this.navigator = new LinkedHashMap<>();
        // Aliasing, not copying: an entry put through either field is visible through the other.
        this.requestFactory = this.navigator;
    }
}
