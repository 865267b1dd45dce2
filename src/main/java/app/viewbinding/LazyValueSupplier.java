/*
 * Builds a value on demand from a stored object, and kind chooses both how target is cast and what
 * is built: a parsed menu link, a resource helper, the target itself as a string, a route planner,
 * or the search map callbacks. invoke computes the value again on every call, since nothing is
 * cached in this class.
 */
package app.viewbinding;

import java.util.List;

import app.camera.CameraUpdates;
import app.core.CommonUtils;
import app.dependencies.EntryPointDependenciesImpl;
import app.link.ParsedUrl;
import app.link.UrlParser;
import com.welbemex.mapspeople.dependencies.AppDependencies;
import com.welbemex.mapspeople.map.routing.RoutePlanner;
import com.welbemex.mapspeople.search.SearchMapActivity;
import com.welbemex.mapspeople.search.SearchMapActivity$a;
import com.welbemex.mapspeople.search.SearchMapActivity$b;
import kotlin.jvm.functions.Function0;

public final class LazyValueSupplier implements Function0 {

    // Selects which value invoke() builds from the target.
    public final int kind;

    /**
     * Its expected type depends on kind, and a mismatch fails with ClassCastException only when
     * invoke runs.
     */
    public final Object target;

    public LazyValueSupplier(Object obj, int i) {

        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        // Kind 0 expects a MenuLinkViewModel, 1 an EntryPointDependenciesImpl, 2 a String, and 3
        // an AppDependencies; any other value, for example 7, falls to the SearchMapActivity case.
        switch (this.kind) {
            case 0:
                return linkTarget(this.target);

            case 1:
                return resourceManager(this.target);

            case 2:
                return (String) this.target;

            case 3:
                return routePlanner(this.target);

            default:
                return searchMapCallbacks(this.target);
        }
    }

    private static final ParsedUrl linkTarget(Object object) {

        ParsedUrl parsedUrl;
        // A null url returns null without calling the parser; otherwise the parser's result is
        // returned unchanged.
        String link = ((MenuLinkViewModel) object).menuLink.url;
        if (link != null) {
            parsedUrl = UrlParser.parse(link);
        } else {
            parsedUrl = null;
        }
        return parsedUrl;
    }

    private static final Object resourceManager(Object object) {
        return CameraUpdates.createResourceHelper(((EntryPointDependenciesImpl) object).appContext);
    }

    private static final RoutePlanner routePlanner(Object object) {
        return new RoutePlanner(((AppDependencies) object).appContext);
    }

    private static final List searchMapCallbacks(Object object) {
        SearchMapActivity context = (SearchMapActivity) object;
        int i = SearchMapActivity.DEFAULT_FLAGS;
        // Binds createSearchResultsViewModel on the provider taken from the activity's
        // dependencyProvider, whose getValue is called at this point; the strings give the bound
        // member's name and JVM signature.
        SearchMapActivity$a createViewModel = new SearchMapActivity$a(1, (com.welbemex.mapspeople.dependencies.DependencyProvider) context.dependencyProvider
                .getValue(), com.welbemex.mapspeople.dependencies.DependencyProvider.class, "createSearchResultsViewModel",
                "createSearchResultsViewModel(Lkotlin/jvm/functions/Function1;)Lcom/welbemex/mapspeople/search/SearchResultsViewModel;", 0);
        // The list order is fixed: the view model factory first, then the activity's
        // onSelectLocation callback.
        List rv = CommonUtils.listOf(createViewModel, new SearchMapActivity$b(1, context, SearchMapActivity.class, "onSelectLocation",
                "onSelectLocation(Lcom/quadarix/core/MPLocation;)V", 0));
        return rv;
    }
}
