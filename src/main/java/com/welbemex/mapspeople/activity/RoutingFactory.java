package com.welbemex.mapspeople.activity;

import app.viewbinding.ViewModelBinder;

import com.welbemex.mapspeople.map.routing.RouteLegDirectionsViewBinder;

import kotlin.jvm.functions.Function0;

/**
 * Factory keyed by kind: 0 gives a leg directions binder, every other value a plain view model
 * binder.
 */
public final class RoutingFactory implements Function0 {
    public final int kind;

    public RoutingFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        if (this.kind == 0) {
            // Static read; makes sure MapsPeopleActivity is initialized.
            int id = MapsPeopleActivity.DEFAULT_ID;
            return new RouteLegDirectionsViewBinder();
        }
        return new ViewModelBinder();
    }
}
