/*
 * Builds one of three results on demand. The kind code given at construction selects the result,
 * and the target object must have the type that kind expects. Kind 0 treats the target as the
 * entry-point dependency graph and builds a bottom navigation controller. Kind 1 treats it as app
 * dependencies and builds destroy callbacks. Any other kind resets the delegate of a map UI state
 * controller and returns Unit.
 */
package app.dependencies;

import activity.ActivityLifecycleMonitor;
import com.welbemex.mapspeople.activity.DestroyCallbacks;
import com.welbemex.mapspeople.dependencies.AppDependencies;
import com.welbemex.mapspeople.dependencies.ModalDependencyFactory;
import com.welbemex.mapspeople.map.ui.state.MapUiStateController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import navbar.BottomNavigationController;
import resources.ViewIds;

public final class ActionFactory implements Function0 {
    public final int kind;
    public final Object target;

    public ActionFactory(Object object, int kind) {
        this.kind = kind;
        this.target = object;
    }

    @Override
    public final Object invoke() {
        // A target of the wrong type for its kind fails with ClassCastException at the cast.
        switch (this.kind) {
            case 0: {
                EntryPointDependenciesImpl entryPointDependenciesImpl = (EntryPointDependenciesImpl) this.target;
                return new BottomNavigationController(new ServiceCallAdapter(1, entryPointDependenciesImpl.getActivityLifecycleMonitor(), ActivityLifecycleMonitor.class, "getActivity",
                        "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
                        ViewIds.bottom_navigation);
            }
            case 1: {
                AppDependencies appDependencies = (AppDependencies) this.target;
                return new DestroyCallbacks(new ModalDependencyFactory(appDependencies, 1));
            }
            default:
                ((MapUiStateController) this.target).delegate.reset();
                return Unit.INSTANCE;
        }
    }
}
