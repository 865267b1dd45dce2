/*
 * Starts a search on the view model's search model for each String it is invoked with. create
 * stores the string on a fresh instance bound to the given continuation, and invoke runs it at
 * once.
 */
package com.welbemex.mapspeople.map.routing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SetFromNameAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object name;
    public final RoutePlanningViewModel viewModel;

    public SetFromNameAction(RoutePlanningViewModel routePlanningViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = routePlanningViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SetFromNameAction setFromNameAction = new SetFromNameAction(this.viewModel, continuation);
        // The text is kept in name because invokeSuspend receives only Unit.
        setFromNameAction.name = obj;
        return setFromNameAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SetFromNameAction) create((String) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        String str = (String) this.name;
        // getSearchModel builds the search model on first use, so the first run may also create
        // it; a null text is passed on unchanged.
        this.viewModel.getSearchModel().searchFor(str);
        return Unit.INSTANCE;
    }
}
