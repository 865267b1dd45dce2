package app.binding;

import androidx.appcompat.widget.Toolbar;

import com.welbemex.mapspeople.dependencies.AppDependencies;
import com.welbemex.mapspeople.map.ui.state.MapUiStateStack;

import content.requesthandler.renvitro.PluginRenviTroContentRequestHandler;
import urlrequest.UrlRequestLoader;
import content.requesthandler.urlscheme.PluginHttpUrlSchemeContentRequestHandler;

/**
 * A parameterless action whose behavior is selected by its kind.
 */
public final class ActionProvider implements kotlin.jvm.functions.Function0 {

    // Selects the action
    public final int kind;

    public final Object target;

    public ActionProvider(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {

        switch (kind) {

            // Clears the navigation click listener
            case 0:
                ((Toolbar) target).setNavigationOnClickListener(null);
                return kotlin.Unit.INSTANCE;

            // Creates a MapUiStateStack for the dependencies' scope
            case 1:
                AppDependencies instance = (AppDependencies) target;
                return new MapUiStateStack(instance.scope);

            // Resolves the lazily created value
            case 2:
                UrlRequestLoader cls = (UrlRequestLoader) target;
                // The first access creates the value; later calls return the same instance.
                return cls.activityLifecycleMonitor.holder.lazyValue.getValue();

            // Creates a request handler from the loader's scope, handler and context
            default:
                PluginHttpUrlSchemeContentRequestHandler loader = (PluginHttpUrlSchemeContentRequestHandler) target;
                return new PluginRenviTroContentRequestHandler(loader.coroutineScope, loader.pluginHandler, loader.pluginContext);
        }
    }
}
