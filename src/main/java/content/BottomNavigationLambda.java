package content;

import app.api.DelegatingFlowCollectorE;
import bottomnavigation.BottomNavigationSelectionViewModel;
import bottomnavigation.BottomNavigationViewModel;
import bottomnavigation.BottomTabConfiguration;
import bottomnavigation.IconResources;
import bottomnavigation.ItemSelectionHandler;
import bottomnavigation.TabIcons;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;
import menu.MenuItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

@DebugMetadata(c = "welbemex.tordelor.content.Modo4ContentInitializer$configureBottomNavigation$2", f = "Modo4ContentInitializer.kt", l = {}, m = "invokeSuspend")
public final class BottomNavigationLambda extends SuspendLambda implements Function2 {
    public final Modo4ContentInitializer this$0;
    public final ArrayList tabConfigurations;

    public BottomNavigationLambda(Modo4ContentInitializer modoContentInitializer, ArrayList arrayList, Continuation continuation) {
        super(2, continuation);
        this.this$0 = modoContentInitializer;
        this.tabConfigurations = arrayList;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new BottomNavigationLambda(this.this$0, this.tabConfigurations, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((BottomNavigationLambda) (Object) create((I5.E_2) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        BottomNavigationSelectionViewModel bottomNavigationSelectionViewModel = this.this$0.contentTabBottomNavigationViewModel;
        ArrayList arrayList = this.tabConfigurations;
        bottomNavigationSelectionViewModel.getClass();
        BottomNavigationViewModel bottomNavigationViewModel = bottomNavigationSelectionViewModel.bottomNavigationViewModel;
        // Both lists are presized from the configuration count, falling back to 10 when the size
        // is unknown.
        ArrayList arrayList2 = new ArrayList(l5.i_2.y(arrayList, 10));
        int i = 0;
        for (Object obj2 : arrayList) {
            int i2 = i + 1;
            // Guards index overflow; it can only trigger after Integer.MAX_VALUE items.
            if (i < 0) {
                l5.h_2.x();
                throw null;
            }
            ContentTabConfiguration contentTabConfiguration = ((BottomTabConfiguration) obj2).contentTabConfiguration;
            // Icon names missing from the table give null icon ids rather than failing, so the
            // item renders without an icon.
            IconResources iconResources = (IconResources) ((Map) TabIcons.ICONS).get(contentTabConfiguration.icon);
            Integer iconRes = iconResources != null ? Integer.valueOf(iconResources.iconRes) : null;
            Integer selectedIconRes = iconResources != null ? Integer.valueOf(iconResources.selectedIconRes) : null;
            // Every item shares one click handler bound to onClickSelectedMenuItem on the
            // selection view model.
            ItemSelectionHandler itemSelectionHandler = new ItemSelectionHandler(1, bottomNavigationSelectionViewModel, BottomNavigationSelectionViewModel.class, "onClickSelectedMenuItem", "onClickSelectedMenuItem(Lmodolabs/tordelor/viewmodel/MenuItemViewModel;)V", 0);
            // The loop index becomes the item id, so ids match tab positions: the third
            // configuration gets id 2.
            arrayList2.add(new MenuItem(i, contentTabConfiguration.title, contentTabConfiguration.link, iconRes, selectedIconRes, itemSelectionHandler));
            i = i2;
        }
        // Items are published before their state flows, so observers of the item states always
        // find matching items.
        bottomNavigationViewModel.items.k(arrayList2);
        ArrayList arrayList3 = new ArrayList(l5.i_2.y(arrayList, 10));
        for (BottomTabConfiguration bottomTabConfiguration : (Iterable<BottomTabConfiguration>) arrayList) {
            arrayList3.add(bottomTabConfiguration.stateFlow);
        }
        // The flows keep configuration order, so the combined state at position n belongs to item
        // n.
        Flow[] flows = (Flow[]) ((Collection) l5.m_2.a0(arrayList3)).toArray(new Flow[0]);
        // The combined flow is exposed as lifecycle-aware data for the view.
        androidx.lifecycle.k_2 itemStates = androidx.lifecycle.u_2.b(new DelegatingFlowCollectorE(flows, 1));
        bottomNavigationViewModel.itemStates.k(itemStates);
        return Unit.INSTANCE;
    }
}
