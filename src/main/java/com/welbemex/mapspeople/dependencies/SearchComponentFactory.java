/*
 * Builds search-side components on demand from an AppDependencies owner. The search use case is
 * assembled from the owner's repository and three lazily held parts, so asking for it builds any
 * of them not yet built.
 */
package com.welbemex.mapspeople.dependencies;

import com.welbemex.mapspeople.map.MapComponents;
import com.welbemex.mapspeople.map.QuadaRixRepository;
import com.welbemex.mapspeople.search.LocationSearcher;
import com.welbemex.mapspeople.search.SearchUseCase;
import com.welbemex.mapspeople.search.SearchCriteriaCreator;
import com.welbemex.mapspeople.search.VenueIdProvider;

import kotlin.jvm.functions.Function0;

/**
 * Lazy initializer: kind 0 builds the QuadaRix repository, any other kind the search component.
 */
public final class SearchComponentFactory implements Function0 {
    public final int kind;
    public final AppDependencies owner;

    public SearchComponentFactory(AppDependencies appDependencies, int i) {
        this.kind = i;
        this.owner = appDependencies;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The repository receives suspendUntilMapComponentsReady as a bound function, so
                // it can wait for the map components itself instead of needing them ready when it
                // is built.
                return new QuadaRixRepository(new AppDependencies.MapDetailsAdapter(1, this.owner.mapComponents, MapComponents.class, "suspendUntilMapComponentsReady", "suspendUntilMapComponentsReady(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0));
            default:
                AppDependencies appDependencies = this.owner;
                return new SearchUseCase(appDependencies.getQuadaRixRepository(), (LocationSearcher) appDependencies.searchLazy.getValue(), (SearchCriteriaCreator) this.owner.searchCriteriaRepo.getValue(), (VenueIdProvider) this.owner.venueIdProviderLazy.getValue());
        }
    }
}
