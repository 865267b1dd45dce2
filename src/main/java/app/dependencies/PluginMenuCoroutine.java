/*
 * Suspend lambda that combines the latest user menu and navigation menu responses into user-menu
 * state. Along with the two menus, it passes the current site config, a splash screen wired to
 * menu-link clicks and a fixed badge. The dependency graph, badge and callback are fixed at
 * construction. Each invoke creates a new instance carrying that call's two menus and runs its
 * body at once.
 */
package app.dependencies;

import app.api.NavigationMenuApiResponse;
import app.api.SiteConfigApiResponse;
import app.api.UserMenuResponse;
import bottomnavigation.BottomTabBadge;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import toolbar.usermenu.UserMenuStateFactory;

@DebugMetadata(c = "welbemex.tordelor.dependencies.EntryPointDependenciesImpl$createPluginUserMenuItemViewModel$2", f = "EntryPointDependenciesImpl.kt", l = {}, m = "invokeSuspend")
public final class PluginMenuCoroutine extends SuspendLambda implements Function3 {
    // Per-call inputs, set on the fresh instance in invoke before invokeSuspend reads them.
    public UserMenuResponse userMenu;
    public NavigationMenuApiResponse navigationMenu;
    public final EntryPointDependenciesImpl dependencies;
    public final BottomTabBadge badge;
    public final IconEvictionCallback callback;

    public PluginMenuCoroutine(EntryPointDependenciesImpl entryPointDependenciesImpl, BottomTabBadge bottomTabBadge, IconEvictionCallback iconEvictionCallback, Continuation continuation) {
        super(3, continuation);
        this.dependencies = entryPointDependenciesImpl;
        this.badge = bottomTabBadge;
        this.callback = iconEvictionCallback;
    }

    @Override
    public final Object invoke(Object object, Object object2, Object object3) {
        UserMenuResponse userMenuResponse = (UserMenuResponse) object;
        NavigationMenuApiResponse navigationMenuApiResponse = (NavigationMenuApiResponse) object2;
        Continuation continuation = (Continuation) object3;
        BottomTabBadge bottomTabBadge = this.badge;
        IconEvictionCallback iconEvictionCallback = this.callback;
        // A new instance is created because the menus are stored in fields. Reusing this instance
        // would let one call overwrite another call's inputs.
        PluginMenuCoroutine coroutine = new PluginMenuCoroutine(dependencies, bottomTabBadge, iconEvictionCallback, continuation);
        coroutine.userMenu = userMenuResponse;
        coroutine.navigationMenu = navigationMenuApiResponse;
        return coroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // Rethrows if the resumed value is a failure; invoke passes Unit.
        ResultKt.throwOnFailure(object);
        UserMenuResponse userMenuResponse = this.userMenu;
        NavigationMenuApiResponse navigationMenuApiResponse = this.navigationMenu;
        EntryPointDependenciesImpl entryPointDependenciesImpl = this.dependencies;
        // The site config is read from its state during each call rather than passed in as an
        // argument. ResultDispatcher sends a clicked link to the callback first, then to the menu
        // link router.
        return UserMenuStateFactory.create(userMenuResponse, navigationMenuApiResponse,
                (SiteConfigApiResponse) entryPointDependenciesImpl.getAppConfig().getSiteConfigState().getValue(),
                entryPointDependenciesImpl.createSplashScreen(new ResultDispatcher(callback, entryPointDependenciesImpl)), badge);
    }
}
