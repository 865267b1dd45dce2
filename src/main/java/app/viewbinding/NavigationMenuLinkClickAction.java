/*
 * Implements a suspend lambda that hands the menu link's parsed target to the view model's
 * onOpenLink callback when it runs. Like the other bind lambdas, create makes a fresh copy, invoke
 * runs it, and invokeSuspend finishes without suspending.
 */
package app.viewbinding;

import link.ParsedUrl;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.NavigationMenuLinkViewModelBinder$bind$1", f = "NavigationMenuLinkViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class NavigationMenuLinkClickAction extends SuspendLambda implements Function2<Unit, Continuation<? super Unit>, Object> {
    // View model that provides both the link target and the callback, shared by every copy made by
    // create.
    public final MenuLinkViewModel app;

    public NavigationMenuLinkClickAction(MenuLinkViewModel menuLinkViewModel, Continuation<? super NavigationMenuLinkClickAction> continuation) {
        // Arity 2 covers the Unit argument and the continuation.
        super(2, (Continuation) continuation);
        this.app = menuLinkViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each call gets its own instance; the argument is dropped because the body ignores it.
        return (Continuation<Unit>) (Continuation) new NavigationMenuLinkClickAction(this.app, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Unit unit, Continuation<? super Unit> continuation) {
        // Runs the body immediately, with Unit as the resume result so nothing is rethrown.
        return ((NavigationMenuLinkClickAction) (Object) create(unit, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ParsedUrl linkTarget;
        ResultKt.throwOnFailure(obj);
        MenuLinkViewModel menuLinkViewModel = this.app;
        // Reads the current link target through getValue each time the body runs.
        linkTarget = menuLinkViewModel.linkTarget.getValue();
        // A null target skips the callback, so nothing opens.
        if (linkTarget != null) {
            menuLinkViewModel.onOpenLink.invoke(linkTarget);
        }
        // A Unit return means the coroutine completed without suspending.
        return Unit.INSTANCE;
    }
}
