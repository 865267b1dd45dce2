/*
 * Handles a clicked menu link by passing it first to the icon-eviction callback and then to the
 * menu link router held by the dependency graph.
 */
package app.dependencies;

import app.api.MenuLink;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import toolbar.usermenu.MenuLinkRouter;

public final class ResultDispatcher implements Function1 {
    public final IconEvictionCallback receiver;
    public final EntryPointDependenciesImpl dependencies;

    public ResultDispatcher(IconEvictionCallback iconEvictionCallback, EntryPointDependenciesImpl entryPointDependenciesImpl) {
        this.receiver = iconEvictionCallback;
        this.dependencies = entryPointDependenciesImpl;
    }

    @Override
    public final Object invoke(Object obj) {
        // An argument that is not a MenuLink fails this cast before either step runs.
        MenuLink menuLink = (MenuLink) obj;
        receiver.invoke(menuLink);
        if (!Boolean.FALSE) {
            ((MenuLinkRouter) dependencies.permissionChecker.getValue()).route(menuLink);
        }
        return Unit.INSTANCE;
    }
}
