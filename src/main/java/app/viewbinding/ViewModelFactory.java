package app.viewbinding;

import app.R;
import app.binding.ViewModelBindings;
import app.dependencies.DeferredAction;
import app.api.ApiSequencer;
import app.api.ApiSequencer2;

import com.welbemex.mapspeople.dependencies.MapsPeopleDependencies;
import com.welbemex.mapspeople.search.ISearchManager;
import com.welbemex.mapspeople.search.SearchLocationResolver;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import welbemex.tordelor.application.TordelorApplication;

/**
 * Lazy provider that selects what to build from kind and casts source to match; a mismatched
 * source fails with ClassCastException.
 */
public final class ViewModelFactory implements Function0 {
    public final Object source;
    public final int kind;

    public ViewModelFactory(Object object, int value) {
        kind = value;
        source = object;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: 
                // Maps each navigation menu layout to its view model class and inflater; a view
                // model type missing here has no layout.
                return D3.b_2.i((CoroutineScope) source,
                        l5.g_2.Q(new ViewModelBindings.Pair[]{
                            new ViewModelBindings.Pair<>(R.layout.navigation_menu_section_heading_view_model2, SectionHeadingViewModel.class, SectionHeadingInflater.INSTANCE),
                            new ViewModelBindings.Pair<>(R.layout.navigation_menu_section_header_view_model2, SectionHeaderViewModel.class, SectionHeaderInflater.INSTANCE),
                            new ViewModelBindings.Pair<>(R.layout.navigation_menu_link_view_model2, MenuLinkViewModel.class, NavigationMenuLinkInflater.INSTANCE),
                            new ViewModelBindings.Pair<>(R.layout.navigation_menu_footer_view_model2, MenuFooterViewModel.class, MenuFooterInflater.INSTANCE)
                        }));
            case 1: 
                // Returns the application's stored user agent without computing it.
                return ((TordelorApplication) source).userAgent;
            case 2: 
                MapsPeopleDependencies dependencies = (MapsPeopleDependencies) source;
                // Resolving searchLazy here creates the search manager on first use.
                return new SearchLocationResolver((ISearchManager) dependencies.searchLazy.getValue(),
                        dependencies.getQuadaRixRepository2());
            case 3: 
                ApiSequencer2 sequencer2 = (ApiSequencer2) source;
                return new ApiSequencer(sequencer2.newRequests, I5.F_2.d(sequencer2.coroutineScope, I5.T_2.b));
            default: 
                // Any kind above 3 defers to the given action.
                return ((DeferredAction) source).invoke();
        }
    }
}
