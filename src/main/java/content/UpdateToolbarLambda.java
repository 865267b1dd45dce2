/*
 * Syncs the toolbar with the depth of a content stack each time it is triggered. Above depth 1 it
 * offers a back action built from a ComponentFactory over the stack, otherwise NoNavigationAction.
 * The title is marked visible only at depth exactly 1.
 */
package content;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.location.ComponentFactory;
import content.stack.ContentStack;
import app.toolbar.ToolbarNavigationAction;
import app.toolbar.NoNavigationAction;
import app.toolbar.BackNavigationAction;
import app.toolbar.ToolbarViewModel;

@DebugMetadata(c = "welbemex.tordelor.content.Multi2$updateToolbar$2", f = "Multi2.kt", l = {}, m = "invokeSuspend")
public final class UpdateToolbarLambda extends SuspendLambda implements Function2 {
    public final ToolbarViewModel this$0;
    public final ContentStack this$1;

    public UpdateToolbarLambda(ToolbarViewModel toolbarViewModel, ContentStack contentStack, Continuation continuation) {
        super(2, continuation);
        this.this$0 = toolbarViewModel;
        this.this$1 = contentStack;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new UpdateToolbarLambda(this.this$0, this.this$1, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((UpdateToolbarLambda) (Object) create((I5.E_2) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ToolbarViewModel toolbarViewModel = this.this$0;
        L5.m0_2 mutableStateFlow = toolbarViewModel.navigationActionState;
        ContentStack contentStack = this.this$1;
        L5.Z_2 depth = contentStack.depth;
        // The depth is read here and again for the title, so both readings come from the stack's
        // current value at each step.
        boolean isNested = ((Number) depth.b.getValue()).intValue() > 1;
        ToolbarNavigationAction navigationAction = NoNavigationAction.INSTANCE;
        if (isNested) {
            navigationAction = new BackNavigationAction(new ComponentFactory(contentStack, 6));
        }
        // getClass throws NullPointerException if the state holder is null, before anything is
        // written.
        mutableStateFlow.getClass();
        mutableStateFlow.m(null, navigationAction);
        L5.m0_2 mutableStateFlow2 = toolbarViewModel.titleVisibleState;
        // Depth 2 gives a back action and a hidden title, depth 1 no back action and a visible
        // title, and depth 0 neither.
        Boolean titleVisible = Boolean.valueOf(((Number) depth.b.getValue()).intValue() == 1);
        mutableStateFlow2.getClass();
        mutableStateFlow2.m(null, titleVisible);
        return Unit.INSTANCE;
    }
}
