/*
 * Builds the bottom navigation bar from a list of tab configurations and publishes it to the
 * bottom navigation view model. One pass turns each BottomTabConfiguration into a NavigationItem
 * carrying its position, title, link, icon pair and a tap handler. A second pass gathers each
 * tab's badge flow in the same order, combines them through TabBadgesFlow and exposes the result
 * as LiveData. Both results are written to the view model with setValue, items first and badge
 * states second.
 */
package content;

import app.api.TabBadgesFlow;
import bottomnavigation.BottomNavigationSelectionViewModel;
import bottomnavigation.BottomNavigationViewModel;
import bottomnavigation.BottomTabConfiguration;
import bottomnavigation.IconResources;
import bottomnavigation.ItemSelectionHandler;
import bottomnavigation.TabIcons;
import kotlin.collections.CollectionsKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;
import navigation.NavigationItem;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

@DebugMetadata(c = "welbemex.tordelor.content.Modo4ContentInitializer$configureBottomNavigation$2", f = "Modo4ContentInitializer.kt", l = {}, m = "invokeSuspend")
public final class BottomNavigationLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    // The owning initializer, read only for its bottom navigation selection view model.
    public final Modo4ContentInitializer this$0;
    // Tab configurations in display order; each element is cast to BottomTabConfiguration, so any
    // other element type throws ClassCastException.
    public final ArrayList tabConfigurations;

    public BottomNavigationLambda(Modo4ContentInitializer modoContentInitializer, ArrayList arrayList, Continuation continuation) {
        super(2, continuation);
        this.this$0 = modoContentInitializer;
        this.tabConfigurations = arrayList;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The received value is dropped; only the captured initializer and list carry over into
        // the new instance.
        return (Continuation<Unit>) (Continuation) new BottomNavigationLambda(this.this$0, this.tabConfigurations, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((BottomNavigationLambda) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        BottomNavigationSelectionViewModel bottomNavigationSelectionViewModel = this.this$0.contentTabBottomNavigationViewModel;
        ArrayList arrayList = this.tabConfigurations;
        bottomNavigationSelectionViewModel.getClass();
        BottomNavigationViewModel bottomNavigationViewModel = bottomNavigationSelectionViewModel.getBottomNavigationViewModel();
        // Presized to the list's size, since collectionSizeOrDefault falls back to 10 only for
        // iterables that are not collections.
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        int i = 0;
        for (Object obj2 : arrayList) {
            int i2 = i + 1;
            // Only reached if the counter wraps past Integer.MAX_VALUE, which an ArrayList cannot
            // hold.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            ContentTabConfiguration contentTabConfiguration = ((BottomTabConfiguration) obj2).getContentTabConfiguration();
            // Icons are looked up by the tab's icon key; a key missing from TabIcons.ICONS gives
            // null for both icon ids instead of failing.
            IconResources iconResources = (IconResources) ((Map) TabIcons.ICONS).get(contentTabConfiguration.icon);
            Integer iconRes = iconResources != null ? Integer.valueOf(iconResources.iconRes) : null;
            Integer selectedIconRes = iconResources != null ? Integer.valueOf(iconResources.selectedIconRes) : null;
            // Every item's tap goes to the selection view model, as an item selected event.
            ItemSelectionHandler itemSelectionHandler = new ItemSelectionHandler(bottomNavigationSelectionViewModel);
            // The item id is the zero-based position, e.g. the third tab gets 2, so ids follow tab
            // order.
            arrayList2.add(new NavigationItem(i, contentTabConfiguration.title, contentTabConfiguration.link, iconRes, selectedIconRes, itemSelectionHandler));
            i = i2;
        }
        bottomNavigationViewModel.getItems().setValue(arrayList2);
        // Badge flows are gathered in the same order as the items, so each flow's array index
        // matches its item's id.
        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        for (BottomTabConfiguration bottomTabConfiguration : (Iterable<BottomTabConfiguration>) arrayList) {
            arrayList3.add(bottomTabConfiguration.getBadgeConfiguration());
        }
        // Elements are stored into a Flow array, so a badge configuration that is not a Flow fails
        // here with ArrayStoreException.
        Flow[] flows = (Flow[]) ((Collection) CollectionsKt.toList(arrayList3)).toArray(new Flow[0]);
        // asLiveData collects the combined badge flow only while the LiveData has active
        // observers.
        LiveData itemStates = FlowLiveDataConversions.asLiveData(new TabBadgesFlow(flows));
        bottomNavigationViewModel.getTabsResult().setValue(itemStates);
        return Unit.INSTANCE;
    }
}
