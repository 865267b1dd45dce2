/*
 * A no-argument function whose work is chosen by kind, with receiver and argument cast to whatever
 * that kind expects. Kind 0 builds the search model for a RoutePlanningViewModel. Kind 1 counts
 * down a shared counter and runs a reset function at zero. Any other kind starts a coroutine that
 * loads a list of keys for a provider source.
 */
package com.welbemex.mapspeople.map.routing;

import com.welbemex.mapspeople.search.SearchResultsViewModel;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import providers.LoadKeysTask;
import providers.ProviderAction;
import providers.ProviderSource;

public final class RoutingTask implements Function0 {
    public final int kind;
    public final Object receiver;
    public final Object argument;

    public RoutingTask(int kind, Object receiver, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                DependencyReceiverFunction function = (DependencyReceiverFunction) receiver;
                RoutePlanningViewModel routePlanningViewModel = (RoutePlanningViewModel) argument;

                // The loader receives a RoutingLocationReference wrapping the view model, and its
                // result is cast to SearchResultsViewModel.
                return (SearchResultsViewModel) function.invoke(new RoutingLocationReference(routePlanningViewModel));

            case 1:
                AtomicInteger atomicInteger = (AtomicInteger) receiver;
                Function0 appConfigResetter = (Function0) argument;
                // Only the call that brings the count exactly to zero runs the resetter; e.g. from
                // 2, the second call runs it, and later calls go negative without running it
                // again.
                if (atomicInteger.decrementAndGet() == 0) {
                    appConfigResetter.invoke();
                }
                return Unit.INSTANCE;
            default:
                ProviderSource providerSource = (ProviderSource) receiver;
                List<String> keys = ((ProviderAction.Load.Keys) argument).keys;
                // launch returns at once; the key load runs in the source's scope while this call
                // returns Unit without waiting.
                BuildersKt.launch(providerSource.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadKeysTask(providerSource, keys, null));
                return Unit.INSTANCE;
        }
    }
}
