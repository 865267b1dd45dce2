package com.welbemex.mapspeople.dependencies;

import com.welbemex.mapspeople.search.SearchLocationResolver;
import com.welbemex.mapspeople.search.VenueIdProvider;
import com.welbemex.mapspeople.urlhandler.SpecialUrlHandler;
import com.welbemex.mapspeople.urlhandler.UrlHandlerSet;
import com.welbemex.mapspeople.urlhandler.UrlRouteTable;

import kotlin.jvm.functions.Function0;

/**
 * Lazy initializer: kind 0 builds the special URL handler, any other kind the venue id
 * provider.
 */
public final class UrlHandlerFactory implements Function0 {
    public final int kind;
    public final AppDependencies owner;

    public UrlHandlerFactory(AppDependencies appDependencies, int i) {
        this.kind = i;
        this.owner = appDependencies;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Reading urlHandlerLazy and urlHandlerSetLazy here builds them first, so neither may
                // in turn depend on this handler.
                return new SpecialUrlHandler((UrlRouteTable) this.owner.urlHandlerLazy.getValue(), (UrlHandlerSet) this.owner.urlHandlerSetLazy.getValue(), this.owner.getMapUiState());
            default:
                return new VenueIdProvider((UrlRouteTable) this.owner.urlHandlerLazy.getValue(), (SearchLocationResolver) this.owner.searchLocationResolverLazy.getValue());
        }
    }
}
