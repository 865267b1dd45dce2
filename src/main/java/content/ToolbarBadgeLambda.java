/*
 * Combines a boolean flag with a badge state into the badge shown on the toolbar user menu. invoke
 * stores both on a fresh instance and evaluates at once without suspending.
 */
package content;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

import bottomnavigation.BottomTabBadge;

@DebugMetadata(c = "welbemex.tordelor.content.Modo4ContentInitializer$toolbarUserMenuBadgeConfiguration$2", f = "Modo4ContentInitializer.kt", l = {}, m = "invokeSuspend")
public final class ToolbarBadgeLambda extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public boolean badgeEnabled;
    public BottomTabBadge menuState;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        BottomTabBadge bottomTabBadge = (BottomTabBadge) obj2;
        Continuation continuation = (Continuation) obj3;
        ToolbarBadgeLambda toolbarBadgeLambda = new ToolbarBadgeLambda(3, continuation);
        toolbarBadgeLambda.badgeEnabled = booleanValue;
        toolbarBadgeLambda.menuState = bottomTabBadge;
        return toolbarBadgeLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // When the flag is false the incoming badge passes through unchanged; when it is true the
        // result is BottomTabBadge.None, e.g. (true, any badge) gives None.
        if (!this.badgeEnabled) {
            return this.menuState;
        }
        return BottomTabBadge.None.INSTANCE;
    }

    public ToolbarBadgeLambda(int i, Continuation continuation) {
        super(i, continuation);
    }
}
