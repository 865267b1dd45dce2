package com.welbemex.mapspeople.activity;

import app.integration.GlobalPreferences;

import com.welbemex.mapspeople.map.routing.ManeuverBinder;
import com.welbemex.mapspeople.map.routing.RoutePlanningActivity;
import com.welbemex.mapspeople.map.routing.RoutePlanningBinder;

import kotlin.jvm.functions.Function0;

import usermenu.UserMenuController;

/**
 * Factory keyed by kind: 0 maneuver binder, 1 route planning binder, 2 the shared user
 * preferences, anything else a new user menu controller.
 */
public final class RouteFactory implements Function0 {
    public final int kind;

    public RouteFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        if (kind == 0) {
            // Static read; makes sure MapsPeopleActivity is initialized.
            int id = MapsPeopleActivity.DEFAULT_ID;
            return new ManeuverBinder();
        }
        if (kind == 1) {
            // Static read; makes sure RoutePlanningActivity is initialized.
            int id = RoutePlanningActivity.DEFAULT_ID;
            return new RoutePlanningBinder();
        }
        // Kind 2 hands back the global user preferences rather than a new object.
        return kind != 2 ? new UserMenuController() : GlobalPreferences.getUserPreferences();
    }
}
