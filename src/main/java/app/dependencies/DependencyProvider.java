/*
 * Contract for the app-wide dependency graph. It covers readiness and session control, start and
 * stop hooks, and accessors for routing, content, menus, user profile, device metadata, settings
 * and launch options.
 */
package app.dependencies;

import app.viewbinding.ActionDispatcher;
import app.viewbinding.ScreenViewModel;
import content.Condition;
import content.ContentCoordinator;
import content.TabContentRepository;
import content.UserProfileStore;
import content.modal.ModalNavigator;
import app.logging.DeviceMetadataRepository;
import link.ParsedUrl;
import settings.SettingsStore;
import urlrouting.RouteController;
import urlrouting.UrlRouter;

public interface DependencyProvider {

    boolean isReady();
    void refresh();
    void clearSession();

    /**
     * Availability is exposed as a flow of Boolean values that callers observe.
     */
    L5.X_2<Boolean> getAvailabilityFlow();
    UrlRouter getMapController();
    /**
     * Unlike the plain getters, this takes as arguments the callback and dispatcher the route
     * controller is built with.
     */
    RouteController createRouteController(IconEvictionCallback callback, ActionDispatcher dispatcher);
    TabContentRepository getSearchRepository();
    ParsedUrl getCurrentSite();

    ContentCoordinator getContentStore();
    ScreenViewModel getItemDetails();

    Condition getRepository();
    ModalNavigator getNavigator();

    UserProfileStore getUserProfile();
    DeviceMetadataRepository getDeviceMetadata();
    SettingsStore getSettingsStore();
    L5.c0_2 getLaunchOptions();

    void onStart();
    void onStop();
}
