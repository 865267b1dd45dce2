/*
 * Builds one of three screen components from the dependency graph, selected by kind: device
 * information, a condition group, or a URL route handler.
 */
package app.dependencies;

import content.Condition;
import content.ConditionGroup;
import content.RoutingPipeline;
import app.logging.DeviceInformation;
import kotlin.jvm.functions.Function0;
import urlrouting.UrlRouteHandler;

public final class ScreenComponentFactory implements Function0 {
    public final int kind;
    public final EntryPointDependenciesImpl dependencies;

    public ScreenComponentFactory(EntryPointDependenciesImpl entryPointDependenciesImpl, int kind) {
        this.kind = kind;
        this.dependencies = entryPointDependenciesImpl;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        EntryPointDependenciesImpl entryPointDependenciesImpl = dependencies;
        switch (kind) {
            case 0:
                return DeviceInformation.Factory.create(entryPointDependenciesImpl.appContext, entryPointDependenciesImpl.getDeviceMetadata());
            case 1: {
                // The group holds two conditions, with the routing controller first and the menu
                // repository second, in the order ConditionGroup receives them.
                Condition[] conditions = {(RoutingPipeline) entryPointDependenciesImpl.routingController.getValue(), entryPointDependenciesImpl.getMenuRepository()};
                return new ConditionGroup(conditions);
            }
            default:
                // The route handler gets the shared coroutine scope, a StateSupplier built with
                // kind 0 and a StateConsumer built with kind 1.
                return new UrlRouteHandler(entryPointDependenciesImpl.coroutineScope, new StateSupplier(entryPointDependenciesImpl, 0), new StateConsumer(entryPointDependenciesImpl, 1));
        }
    }
}
