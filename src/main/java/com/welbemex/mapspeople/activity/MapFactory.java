package com.welbemex.mapspeople.activity;

import app.viewbinding.SwitchableBinder;

import com.welbemex.mapspeople.map.MapViewState;
import com.welbemex.mapspeople.map.itemdetail.CategoriesBinder;

import kotlin.jvm.functions.Function0;

/**
 * Factory keyed by kind: 0 gives a categories binder, 1 a fresh map view state, anything else a
 * switchable binder built with 0.
 */
public final class MapFactory implements Function0 {
    public final int kind;

    public MapFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        if (kind == 0) {
            // Static read; makes sure MapsPeopleActivity is initialized.
            int id = MapsPeopleActivity.DEFAULT_ID;
            return new CategoriesBinder();
        }
        return kind != 1 ? new SwitchableBinder(0) : new MapViewState();
    }
}
