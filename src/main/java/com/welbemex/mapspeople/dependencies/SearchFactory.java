/*
 * Lazily builds one of two search parts from an AppDependencies owner, chosen by kind: kind 0
 * builds the SearchCriteriaCreator, and any other kind builds the LocationSearcher.
 */
package com.welbemex.mapspeople.dependencies;

import com.welbemex.mapspeople.map.MapComponents;
import com.welbemex.mapspeople.search.CenterHolder;
import com.welbemex.mapspeople.search.LocationSearcher;
import com.welbemex.mapspeople.search.SearchCriteriaCreator;
import com.welbemex.mapspeople.search.VenueIdProvider;

import kotlin.jvm.functions.Function0;

public final class SearchFactory implements Function0 {
    public final int kind;
    public final AppDependencies owner;

    public SearchFactory(AppDependencies appDependencies, int i) {
        this.kind = i;
        this.owner = appDependencies;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Reads venueIdProviderLazy, so building this also builds the venue id provider if
                // it is not yet built.
                return new SearchCriteriaCreator((VenueIdProvider) this.owner.venueIdProviderLazy.getValue());
            default:
                // The searcher gets the center holder from mapLocationLazy, a
                // MapRepositoryInitializer created with no continuation, and a bound
                // suspendUntilMapComponentsReady it can call to wait for the map components.
                return new LocationSearcher((CenterHolder) this.owner.mapLocationLazy.getValue(), new AppDependencies.MapRepositoryInitializer(this.owner, null), new AppDependencies.MapRouteAdapter(1, this.owner.mapComponents, MapComponents.class, "suspendUntilMapComponentsReady", "suspendUntilMapComponentsReady(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0));
        }
    }
}
