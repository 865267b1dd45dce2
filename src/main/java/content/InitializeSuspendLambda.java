package content;

import app.api.NavigationMenuApiResponse;
import app.api.SiteConfigApiResponse;
import app.api.UserMenuResponse;
import bottomnavigation.BottomTabBadge;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import toolbar.UserMenuState;
import toolbar.usermenu.UserMenuStateFactory;

@DebugMetadata(c = "welbemex.tordelor.content.Modo4ContentInitializer$initialize$3", f = "Modo4ContentInitializer.kt", l = {}, m = "invokeSuspend")
public final class InitializeSuspendLambda extends SuspendLambda implements x5.r_2<UserMenuResponse, NavigationMenuApiResponse, BottomTabBadge, Continuation<? super UserMenuState>, Object> {
    public UserMenuResponse userMenuResponse;
    public NavigationMenuApiResponse settings;
    public BottomTabBadge menuState;
    public final Modo4ContentInitializer this$0;

    public InitializeSuspendLambda(Modo4ContentInitializer modoContentInitializer, ContinuationImpl continuationImpl) {
        super(4, continuationImpl);
        this.this$0 = modoContentInitializer;
    }

    @Override
    public final Object b(Object obj, Object obj2, Object obj3, ContinuationImpl continuationImpl) {
        UserMenuResponse userMenuResponse = (UserMenuResponse) obj;
        NavigationMenuApiResponse navigationMenuApiResponse = (NavigationMenuApiResponse) obj2;
        BottomTabBadge bottomTabBadge = (BottomTabBadge) obj3;
        // A fresh instance per emission keeps the three inputs of concurrent calls apart.
        InitializeSuspendLambda initializeSuspendLambda = new InitializeSuspendLambda(this.this$0, continuationImpl);
        initializeSuspendLambda.userMenuResponse = userMenuResponse;
        initializeSuspendLambda.settings = navigationMenuApiResponse;
        initializeSuspendLambda.menuState = bottomTabBadge;
        return initializeSuspendLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        UserMenuResponse userMenuResponse = this.userMenuResponse;
        NavigationMenuApiResponse navigationMenuApiResponse = this.settings;
        BottomTabBadge bottomTabBadge = this.menuState;
        Modo4ContentInitializer initializer = this.this$0;
        // Site configuration is read at call time rather than passed in, so each result uses
        // whatever value its flow holds at that moment.
        return UserMenuStateFactory.create(userMenuResponse, navigationMenuApiResponse, (SiteConfigApiResponse) initializer.siteConfigRepository.siteConfig.b.getValue(), initializer.userMenuPresenter, bottomTabBadge);
    }
}
