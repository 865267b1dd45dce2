/*
 * Combines three values into a user menu state: the user menu response, the navigation menu
 * response and a badge state. Each invoke builds a fresh instance, stores the three inputs in its
 * fields and runs invokeSuspend at once, which hands them to UserMenuStateFactory together with
 * the current site configuration and the coordinator's user menu presenter. It never suspends, so
 * the returned object is the factory's result.
 */
package content;

import app.api.NavigationMenuApiResponse;
import app.api.UserMenuApiResponse;
import bottomnavigation.BottomTabBadge;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function4;
import toolbar.UserMenuState;
import toolbar.usermenu.UserMenuStateFactory;

@DebugMetadata(c = "welbemex.tordelor.content.Modo4ContentInitializer$initialize$3", f = "Modo4ContentInitializer.kt", l = {}, m = "invokeSuspend")
public final class InitializeSuspendLambda extends SuspendLambda implements Function4<Object, Object, Object, Object, Object> {
    public UserMenuApiResponse userMenuResponse;
    public NavigationMenuApiResponse settings;
    public BottomTabBadge menuState;
    // The coordinator whose apiSequencer and userMenuPresenter are read on every call.
    public final ContentCoordinator this$0;

    public InitializeSuspendLambda(ContentCoordinator modoContentInitializer, Continuation continuationImpl) {
        super(4, continuationImpl);
        this.this$0 = modoContentInitializer;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object continuationImpl) {
        UserMenuApiResponse userMenuResponse = (UserMenuApiResponse) obj;
        NavigationMenuApiResponse navigationMenuApiResponse = (NavigationMenuApiResponse) obj2;
        BottomTabBadge bottomTabBadge = (BottomTabBadge) obj3;
        // A new instance per call gives each combination its own input fields.
        InitializeSuspendLambda initializeSuspendLambda = new InitializeSuspendLambda(this.this$0, (Continuation) continuationImpl);
        initializeSuspendLambda.userMenuResponse = userMenuResponse;
        initializeSuspendLambda.settings = navigationMenuApiResponse;
        initializeSuspendLambda.menuState = bottomTabBadge;
        return initializeSuspendLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        UserMenuApiResponse userMenuResponse = this.userMenuResponse;
        NavigationMenuApiResponse navigationMenuApiResponse = this.settings;
        BottomTabBadge bottomTabBadge = this.menuState;
        ContentCoordinator initializer = this.this$0;
        // The site configuration is read at call time rather than observed, so a change to it
        // alone does not produce a new menu state through this lambda.
        return UserMenuStateFactory.INSTANCE.create(userMenuResponse, navigationMenuApiResponse, initializer.apiSequencer.getSiteConfigState().getValue(), initializer.userMenuPresenter, bottomTabBadge);
    }
}
