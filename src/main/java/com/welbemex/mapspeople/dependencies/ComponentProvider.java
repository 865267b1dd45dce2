/*
 * Supplies one of three values on demand, chosen by kind when the instance is built. owner is cast
 * to a different type for each kind, so the pair must match or invoke throws a ClassCastException.
 * Kind 0 builds a MapSelectionHandler from an AppDependencies owner, kind 1 runs the owner as an
 * optional callback, and any other kind builds a list for the owner as a CoroutineScope.
 */
package com.welbemex.mapspeople.dependencies;

import app.core.CommonUtils;

import arrays.ArrayUtils;

import adapters.ItemTypes;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import com.welbemex.mapspeople.R;
import com.welbemex.mapspeople.map.MapComponents;
import com.welbemex.mapspeople.map.ui.MapSelectionHandler;
import com.welbemex.mapspeople.search.SearchCategoryInflater;
import com.welbemex.mapspeople.search.SearchCategoryModel;

public final class ComponentProvider implements Function0 {
    public final int kind;
    public final Object owner;

    public ComponentProvider(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The handler gets bound method references rather than results, so
                // clearSelectedLocation, getModoMap and getMapControl run on the shared
                // MapComponents only when the handler calls them.
                return new MapSelectionHandler(((AppDependencies) this.owner).scope, new ClearSelectedLocationReference(0, ((AppDependencies) this.owner).mapComponents, MapComponents.class, "clearSelectedLocation", "clearSelectedLocation()V", 0), new ModoMapReference(1, ((AppDependencies) this.owner).mapComponents, MapComponents.class, "getModoMap", "getModoMap(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), new MapControlReference(1, ((AppDependencies) this.owner).mapComponents, MapComponents.class, "getMapControl", "getMapControl(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0));
            case 1:
                Function0 function0 = (Function0) this.owner;
                // A null owner is allowed here: nothing runs and Unit is still returned.
                if (function0 != null) {
                    function0.invoke();
                }
                return Unit.INSTANCE;
            default:
                // The single entry ties the search category layout to SearchCategoryModel items
                // and SearchCategoryInflater.
                return CommonUtils.listOf((CoroutineScope) this.owner, ArrayUtils.asArray(new ItemTypes.Entry<>(R.layout.mp_search_category_view_model, SearchCategoryModel.class, SearchCategoryInflater.INSTANCE)));
        }
    }
}
