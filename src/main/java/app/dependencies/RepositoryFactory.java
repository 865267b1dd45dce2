/*
 * Builds one of five results from the shared dependency graph, chosen by the kind code. Kind 0
 * gives a content downloader, kind 1 a tab content repository, kind 2 an authentication flow and
 * kind 3 the site theme style. Any other kind resets the repository and returns Unit.
 */
package app.dependencies;

import app.api.SiteConfigApiResponse;
import app.integration.AuthenticationFlow;
import content.ContentDownloader;
import content.TabContentRepository;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.Flow;
import navbar.BottomNavigationController;
import web.BannerLoader;
import web.WebContentCache;

public final class RepositoryFactory implements Function0 {
    public final int kind;
    public final EntryPointDependenciesImpl dependencies;

    public RepositoryFactory(EntryPointDependenciesImpl entryPointDependenciesImpl, int kind) {
        this.kind = kind;
        this.dependencies = entryPointDependenciesImpl;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                EntryPointDependenciesImpl entryPointDependenciesImpl = this.dependencies;
                // The downloader receives the web content cache, the banner loader and the
                // logoutCoordinator value cast to BottomNavigationController. A value of another
                // type fails that cast.
                return new ContentDownloader(entryPointDependenciesImpl.appContext, entryPointDependenciesImpl.coroutineScope,
                        (WebContentCache) entryPointDependenciesImpl.webContentCache.getValue(),
                        (BannerLoader) entryPointDependenciesImpl.bannerLoader.getValue(),
                        (BottomNavigationController) entryPointDependenciesImpl.logoutCoordinator.getValue());
            }
            case 1: {
                EntryPointDependenciesImpl entryPointDependenciesImpl = this.dependencies;
                L5.Z_2 stateFlow = entryPointDependenciesImpl.getUserProfile().stateFlow;
                // The profile state flow is wrapped first in BooleanFilterFlow and then in
                // UnitMapFlow. The outer wrapper becomes the repository's fourth argument.
                BooleanFilterFlow booleanFilterFlow = new BooleanFilterFlow(stateFlow);
                UnitMapFlow unitMapFlow = new UnitMapFlow(booleanFilterFlow);
                // The requestSwitchTab reference has arity 2; its descriptor shows an Integer and
                // a ContentRequest.
                return new TabContentRepository(entryPointDependenciesImpl.coroutineScope,
                        entryPointDependenciesImpl.getAppConfig().helloResponseState,
                        entryPointDependenciesImpl.getAppConfig().tabIndexFlow, unitMapFlow,
                        new RequestSwitchTabReference(2, entryPointDependenciesImpl, EntryPointDependenciesImpl.class, "requestSwitchTab",
                        "requestSwitchTab(Ljava/lang/Integer;Lmodolabs/tordelor/content/ContentRequest;)V", 0));
            }
            case 2: {
                EntryPointDependenciesImpl entryPointDependenciesImpl = this.dependencies;
                return new AuthenticationFlow(entryPointDependenciesImpl.coroutineScope, (Flow) entryPointDependenciesImpl.appLockSignOutEvents.getValue(), entryPointDependenciesImpl.pendingLoginRedirect);
            }
            case 3: {
                SiteConfigApiResponse siteConfig = (SiteConfigApiResponse) this.dependencies.getAppConfig().getSiteConfigState().getValue();
                // Returns null when the site config state holds null, and otherwise the config's
                // theme style.
                return siteConfig != null ? siteConfig.theme.style : null;
            }
            default: {
                // This kind has a side effect instead of building a value, so callers get Unit
                // back.
                this.dependencies.getRepository().reset();
                return Unit.INSTANCE;
            }
        }
    }
}
