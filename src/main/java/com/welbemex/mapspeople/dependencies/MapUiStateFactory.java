/*
 * Lazily builds one of two objects from an AppDependencies owner, chosen by kind. Kind 0 builds
 * ItemDetailDependencies. Any other kind builds the MapUiStateController from the owner's scope
 * and UI state stack plus four bound references to the owner's state builders: selected item,
 * search, route planning and route. With these references the controller can build each kind of
 * map UI state later.
 */
package com.welbemex.mapspeople.dependencies;

import com.welbemex.mapspeople.map.itemdetail.ItemDetailDependencies;
import com.welbemex.mapspeople.map.ui.state.MapUiStateController;
import com.welbemex.mapspeople.urlhandler.UrlRouteTable;

import kotlin.jvm.functions.Function0;

public final class MapUiStateFactory implements Function0 {
    public final int kind;
    public final AppDependencies owner;

    public MapUiStateFactory(AppDependencies appDependencies, int i) {
        this.kind = i;
        this.owner = appDependencies;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Reading urlHandlerLazy here builds the route table first if it is not built yet.
                return new ItemDetailDependencies(this.owner.getResourceProvider(), (UrlRouteTable) this.owner.urlHandlerLazy.getValue());
            default:
                AppDependencies appDependencies = this.owner;
                // getMapUiStateStack is read before the controller exists, so building the stack
                // must not need this controller.
                return new MapUiStateController(appDependencies.scope, appDependencies.getMapUiStateStack(), new AppDependencies.MapStateBuilderFunction(5, this.owner, AppDependencies.class, "createSelectedItemMapUiState", "createSelectedItemMapUiState(Lcom/welbemex/mapspeople/map/MapItemSelectionConfig;ZLkotlin/jvm/functions/Function1;Lkotlin/jvm/functions/Function0;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), new AppDependencies.UiStateFactory(0, this.owner, AppDependencies.class, "createSearchMapUiState", "createSearchMapUiState()Lcom/welbemex/mapspeople/map/ui/state/SearchMapUiState;", 0), new AppDependencies.MapItemUiStateFactory(1, this.owner, AppDependencies.class, "createRoutePlanningMapUiState", "createRoutePlanningMapUiState(Lcom/welbemex/mapspeople/map/data/MapItem;)Lcom/welbemex/mapspeople/map/ui/state/RoutePlanningMapUiState;", 0), new AppDependencies.RoutingStateFactory(2, this.owner, AppDependencies.class, "createRouteMapUiState", "createRouteMapUiState(Lcom/welbemex/mapspeople/map/routing/RouteRequestRunner$RouteRequest;Lkotlin/jvm/functions/Function0;)Lcom/welbemex/mapspeople/map/ui/state/RouteMapUiState;", 0));
        }
    }
}
