/*
 * Function0 whose fixed kind chooses the product: 0 gives a new AddressLineBinder, 1 a new
 * LocationRequestConfig, and any other value a new WebHeaderViewBinder.
 */
package com.welbemex.mapspeople.activity;

import app.viewbinding.WebHeaderViewBinder;

import com.welbemex.mapspeople.map.itemdetail.AddressLineBinder;

import kotlin.jvm.functions.Function0;

import location.LocationRequestConfig;

public final class ItemDetailConfigFactory implements Function0 {
    public final int kind;

    public ItemDetailConfigFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        if (kind == 0) {
            // Static read; makes sure MapsPeopleActivity is initialized.
            int id = MapsPeopleActivity.DEFAULT_ID;
            return new AddressLineBinder();
        }
        if (kind == 1) {
            Long maxWait = 10000L;
            LocationRequestConfig.Priority priority = LocationRequestConfig.Priority.MEDIUM;
            // All five arguments are constants, so every kind 1 call returns a fresh config with
            // the same settings at MEDIUM priority.
            return new LocationRequestConfig(priority, 60000L, 10000L, 500.0F, maxWait);
        }
        return new WebHeaderViewBinder();
    }
}
