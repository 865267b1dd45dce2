/*
 * Creates a new object on each invoke, chosen by kind: a page request, a route search model, a map
 * search model, an empty linked set, or, for kinds above 3, a switchable binder built with
 * argument 1.
 */
package app.dependencies;

import app.network.PageRequest;
import app.viewbinding.SwitchableBinder;
import com.welbemex.mapspeople.map.routing.RoutePlanningActivity;
import com.welbemex.mapspeople.search.MapSearchModel;
import com.welbemex.mapspeople.search.RouteSearchModel;
import com.welbemex.mapspeople.search.SearchMapActivity;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function0;

public final class ServiceFactory implements Function0 {
    public final int kind;

    public ServiceFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new PageRequest();
            case 1: {
                // reads the activity's static field before creating the model
                int marker = RoutePlanningActivity.STATIC_INIT;
                return new RouteSearchModel();
            }
            case 2: {
                // Same pattern as kind 1, using the search map activity's static field.
                int marker = SearchMapActivity.STATIC_INIT;
                return new MapSearchModel();
            }
            case 3:
                // Each call returns a new, empty set.
                return new LinkedHashSet<>();
            default:
                return new SwitchableBinder(1);
        }
    }
}
