/*
 * Builds one of three objects by kind from the dependency graph: a banner loader, a URL router on
 * the shared coroutine scope, or a preferences repository over a new preferences source.
 */
package app.dependencies;

import kotlin.jvm.functions.Function0;
import prefs.PreferencesRepository;
import prefs.PreferencesSource;
import urlrouting.UrlRouter;
import web.BannerLoader;

public final class ViewModelFactory2 implements Function0 {
    public final int kind;
    public final EntryPointDependenciesImpl dependencies;

    public ViewModelFactory2(EntryPointDependenciesImpl entryPointDependenciesImpl, int kind) {
        this.kind = kind;
        this.dependencies = entryPointDependenciesImpl;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                EntryPointDependenciesImpl entryPointDependenciesImpl = this.dependencies;
                return new BannerLoader(entryPointDependenciesImpl.appContext, entryPointDependenciesImpl.getSplashPresenter());
            }
            case 1:
                return new UrlRouter(this.dependencies.coroutineScope);
            default:
                // Each call creates a new source and repository around the graph's appContext.
                return new PreferencesRepository(new PreferencesSource(this.dependencies.appContext));
        }
    }
}
