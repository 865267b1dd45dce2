/*
 * Implements a suspend lambda that reads the footer item's site text URL, parses it, and passes
 * the result to the view model's onOpenLink callback. It follows the SuspendLambda sequence of
 * create, invoke and then invokeSuspend, and it never suspends.
 */
package app.viewbinding;

import link.ParsedUrl;
import content.kgourl.UrlParser;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.MenuFooterViewModelBinder$bind$1$1", f = "MenuFooterViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class MenuFooterLinkCoroutine extends SuspendLambda implements Function2<Unit, Continuation<? super Unit>, Object> {
    // View model that supplies both the footer item and the open-link callback, shared by every
    // copy made by create.
    public final MenuFooterViewModel app;

    public MenuFooterLinkCoroutine(MenuFooterViewModel menuFooterViewModel, Continuation<? super MenuFooterLinkCoroutine> continuation) {
        // Arity 2 covers the Unit argument and the continuation.
        super(2, (Continuation) continuation);
        this.app = menuFooterViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // A fresh instance per call keeps continuation state separate; the argument is dropped
        // because the body never reads it.
        return (Continuation<Unit>) (Continuation) new MenuFooterLinkCoroutine(this.app, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Unit unit, Continuation<? super Unit> continuation) {
        // Runs the body at once with Unit as the resume result, so nothing is rethrown.
        return ((MenuFooterLinkCoroutine) (Object) create(unit, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        String str;
        ParsedUrl parse;
        // Rethrows a failure carried in the resume result.
        ResultKt.throwOnFailure(obj);
        str = this.app.item.getSiteTextUrl();
        // A null URL, or one the parser turns into null, ends the body without calling onOpenLink.
        if (str != null) {
            parse = UrlParser.parse(str);
            if (parse != null) {
                this.app.onOpenLink.invoke(parse);
            }
        }
        // Returning Unit marks the coroutine as completed in one step.
        return Unit.INSTANCE;
    }
}
