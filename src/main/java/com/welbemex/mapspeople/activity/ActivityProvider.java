/*
 * Function0 whose kind, fixed at construction, picks what invoke returns. Kind 0 gives a new
 * RouteDirectionsViewBinder, kind 1 gives the plugin-scoped SharedPreferences or null, and any
 * other value gives a new TabbedContentViewModelBinder.
 */
package com.welbemex.mapspeople.activity;

import app.viewbinding.TabbedContentViewModelBinder;

import app.integration.GlobalPreferences;

import android.content.SharedPreferences;

import com.welbemex.mapspeople.map.routing.RouteDirectionsViewBinder;

import kotlin.jvm.functions.Function0;

import welbemex.tordelor.application.TordelorApplication;

public final class ActivityProvider implements Function0 {
    public final int kind;

    public ActivityProvider(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        if (kind == 0) {
            // Static read; makes sure MapsPeopleActivity is initialized.
            int id = MapsPeopleActivity.DEFAULT_ID;
            return new RouteDirectionsViewBinder();
        }
        if (kind != 1) {
            return new TabbedContentViewModelBinder();
        }
        // Plugin preferences exist only while a plugin scope is set.
        SharedPreferences sharedPreferences;
        if (GlobalPreferences.getPluginScope() != null) {
            // The file name is the prefix, ".PluginPrefs.", the scope and ".mapspeople"; with
            // prefix "p" and scope "s" it is "p.PluginPrefs.s.mapspeople".
            String name = GlobalPreferences.getPrefsPrefix() + ".PluginPrefs." + GlobalPreferences.getPluginScope() + ".mapspeople";
            // Mode 0 is Context.MODE_PRIVATE, and the application singleton supplies the Context.
            sharedPreferences = TordelorApplication.instance.getSharedPreferences(name, 0);
        } else {
            sharedPreferences = null;
        }
        return sharedPreferences;
    }
}
