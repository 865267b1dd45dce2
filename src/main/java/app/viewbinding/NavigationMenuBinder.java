/*
 * Callback that, given a NavigationMenu, rebuilds the menu sections from it and from the view
 * model's current header, banners and footer, then posts the resulting list to a LiveData.
 */
package app.viewbinding;

import app.api.MenuFooter;
import app.api.SearchInput;
import app.theme.NavigationMenu;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NavigationMenuBinder implements Function1 {
    public final androidx.lifecycle.MutableLiveData liveData;
    public final NavigationMenuViewModel binder;

    public NavigationMenuBinder(androidx.lifecycle.MutableLiveData liveData1, NavigationMenuViewModel viewModel) {
        liveData = liveData1;
        binder = viewModel;
    }

    @Override
    public final Object invoke(Object object) {
        NavigationMenu menu = (NavigationMenu) object;
        NavigationMenuViewModel binder = this.binder;

        // Header, banners and footer are read at call time, so the list reflects whatever they
        // hold when the menu changes.
        SearchInput header = binder.navigationHeader.getValue();
        List banners = (List) binder.navigationBanner.getValue();
        MenuFooter footer = binder.navigationFooter.getValue();
        List result = binder.buildMenuSections(menu, header, banners, footer);
        // setValue must run on the main thread, as MutableLiveData requires.
        liveData.setValue(result);
        return Unit.INSTANCE;
    }
}
