/*
 * Function0 that returns a new SubtitleBinder when kind is 0 and a new SearchViewBinder for every
 * other kind, so negative or unexpected values fall through to the search binder.
 */
package com.welbemex.mapspeople.activity;

import app.viewbinding.SearchViewBinder;

import com.welbemex.mapspeople.map.itemdetail.SubtitleBinder;

import kotlin.jvm.functions.Function0;

public final class ItemDetailFactory implements Function0 {
    public final int kind;

    public ItemDetailFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        if (this.kind == 0) {
            // Static read; makes sure MapsPeopleActivity is initialized.
            int id = MapsPeopleActivity.DEFAULT_ID;
            return new SubtitleBinder();
        }
        return new SearchViewBinder();
    }
}
