/*
 * Enables or disables a Button according to the Boolean it is invoked with. Each invoke makes a
 * new instance through create that carries the value and the continuation, then runs it.
 */
package com.welbemex.mapspeople.map.routing;

import android.widget.Button;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SetToButtonEnabledAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Button button;
    public boolean enabled;

    public SetToButtonEnabledAction(Button button, Continuation continuation) {
        super(2, continuation);
        this.button = button;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SetToButtonEnabledAction setToButtonEnabledAction = new SetToButtonEnabledAction(this.button, continuation);
        // Unboxed here since invokeSuspend gets only Unit; a null argument throws
        // NullPointerException.
        setToButtonEnabledAction.enabled = ((Boolean) obj).booleanValue();
        return setToButtonEnabledAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Boolean) obj).booleanValue();
        return ((SetToButtonEnabledAction) create((Boolean) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // This is a view update, so it must run on the main thread.
        this.button.setEnabled(this.enabled);
        return Unit.INSTANCE;
    }
}
