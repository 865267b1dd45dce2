/*
 * Function0 that builds one of five objects from its source, chosen by kind. It returns a Koin
 * parameter set of a coroutine scope and the navigation menu item types, the application's
 * userAgent, a search location resolver, an ApiSequencer, or the result of a deferred action.
 * Every call builds its result afresh, except the userAgent, which is read from the application
 * field.
 */
package app.viewbinding;

import app.R;
import adapters.ItemTypes;
import app.dependencies.DeferredAction;
import app.api.ApiSequencer;
import app.api.ApiSequencer2;

import com.welbemex.mapspeople.dependencies.AppDependencies;
import com.welbemex.mapspeople.search.LocationSearcher;
import com.welbemex.mapspeople.search.SearchLocationResolver;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import org.koin.core.parameter.ParametersHolderKt;
import toolbar.usermenu.SectionHeadingViewModel;
import welbemex.tordelor.application.TordelorApplication;

public final class ViewModelFactory implements Function0 {
    /**
     * Its required type depends on kind; a mismatch throws ClassCastException only when invoke
     * runs.
     */
    public final Object source;
    /**
     * 0 to 3 select fixed branches; any other value treats source as a DeferredAction.
     */
    public final int kind;

    public ViewModelFactory(Object object, int value) {
        kind = value;
        source = object;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: 
                // Pairs the scope with four item-type entries, each linking a layout resource to a
                // view model class and its inflater; the list is built anew on each call.
                return ParametersHolderKt.parametersOf((CoroutineScope) source,
                        CollectionsKt.listOf(new ItemTypes.Entry[]{
                            new ItemTypes.Entry<>(R.layout.navigation_menu_section_heading_view_model2, SectionHeadingViewModel.class, SectionHeadingInflater.INSTANCE),
                            new ItemTypes.Entry<>(R.layout.navigation_menu_section_header_view_model2, SearchViewModel.class, SectionHeaderInflater.INSTANCE),
                            new ItemTypes.Entry<>(R.layout.navigation_menu_link_view_model2, MenuLinkViewModel.class, NavigationMenuLinkInflater.INSTANCE),
                            new ItemTypes.Entry<>(R.layout.navigation_menu_footer_view_model2, MenuFooterViewModel.class, MenuFooterInflater.Companion.getInstance())
                        }));
            case 1: 
                // The field is read each time invoke runs, so its current value is returned.
                return ((TordelorApplication) source).userAgent;
            case 2: 
                AppDependencies dependencies = (AppDependencies) source;
                // Takes the searcher from searchLazy and the repository from the dependencies;
                // each call returns a new resolver.
                return new SearchLocationResolver((LocationSearcher) dependencies.searchLazy.getValue(),
                        dependencies.getQuadaRixRepository());
            case 3: 
                ApiSequencer2 sequencer2 = (ApiSequencer2) source;
                // The new sequencer uses the runner and coroutine scope held by the given
                // ApiSequencer2.
                return new ApiSequencer(sequencer2.getApiRequestRunner$tordelor_app(), sequencer2.getCoroutineScope$tordelor_app());
            default: 
                // Returns whatever the deferred action's own invoke produces.
                return ((DeferredAction) source).invoke();
        }
    }
}
