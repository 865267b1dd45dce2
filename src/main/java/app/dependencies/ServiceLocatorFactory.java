/*
 * Builds one of four core services from the shared dependency graph, chosen by kind. Kind 0 makes
 * a preference writer over the menu pipeline creator. Kind 1 makes a CustomScrollView holding four
 * checks. Kind 2 makes the API sequencer with all of its collaborators. Any other kind makes an
 * API requester. Services held by the graph are read through getValue and cast where needed.
 */
package app.dependencies;

import android.content.Context;

import java.util.List;

import app.api.ApiRequester;
import app.api.ApiSequencer2;
import app.network.LaunchUrlProvider;
import app.network.PageRequest;
import auth.TokenProvider;
import callbacks.CheckCallback;
import checks.Check;
import checks.ContextCheck;
import checks.CustomScrollView;
import checks.DefaultCheck;
import checks.FixedCheck;
import checks.StateCheck;
import content.PreferenceWriter;
import content.pipeline.ContentRequestPipelineCreator;
import errors.ContentRequestErrorHandler;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlow;
import app.location.LocationProvider;
import resources.ResourceProvider;

public final class ServiceLocatorFactory implements Function0 {
    public final int kind;
    public final EntryPointDependenciesImpl dependencies;

    public ServiceLocatorFactory(EntryPointDependenciesImpl entryPointDependenciesImpl, int kind) {
        this.kind = kind;
        this.dependencies = entryPointDependenciesImpl;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        EntryPointDependenciesImpl entryPointDependenciesImpl = dependencies;
        switch (kind) {
            case 0: {
                CoroutineScope coroutineScope = entryPointDependenciesImpl.coroutineScope;
                // The writer shares the graph's coroutine scope and uses the pipeline creator held
                // by menuPresenter.
                ContentRequestPipelineCreator pipelineCreator = entryPointDependenciesImpl.menuPresenter.getValue();
                return new PreferenceWriter(coroutineScope, pipelineCreator);
            }
            case 1: {
                // The checks are listed in a fixed order (default, context, state, fixed), and
                // CustomScrollView receives them as a read-only list.
                DefaultCheck defaultCheck = new DefaultCheck();
                Context context = entryPointDependenciesImpl.appContext;
                // The context check and the state check each get the app context plus a callback
                // or supplier bound back to the dependency graph.
                CheckCallback checkCallback = new CheckCallback(entryPointDependenciesImpl, 1);
                ContextCheck contextCheck = new ContextCheck(context, checkCallback);
                ConditionSupplier conditionSupplier = new ConditionSupplier(entryPointDependenciesImpl, 0);
                StateCheck stateCheck = new StateCheck(context, conditionSupplier);
                DefaultCheckSource checkSource = DefaultCheckSource.INSTANCE;
                List list = CollectionsKt.listOf(new Check[]{defaultCheck, contextCheck, stateCheck, new FixedCheck(checkSource)});
                return new CustomScrollView(list);
            }
            case 2: {
                Context context = entryPointDependenciesImpl.appContext;
                CoroutineScope coroutineScope = entryPointDependenciesImpl.coroutineScope;
                ResourceProvider splashPresenter = entryPointDependenciesImpl.getSplashPresenter();
                // Both services are cast from getValue results, so a value of another type fails
                // with ClassCastException.
                ApiRequester apiRequester = (ApiRequester) entryPointDependenciesImpl.networkRequests.getValue();
                LocationProvider locationService = (LocationProvider) entryPointDependenciesImpl.locationProvider.getValue();
                LaunchUrlProvider launchUrlProvider = entryPointDependenciesImpl.appSettings.getValue();
                MutableStateFlow pendingLoginRedirect = entryPointDependenciesImpl.pendingLoginRedirect;
                SharedFlow contentSourceFlow = entryPointDependenciesImpl.contentSourceFlow;
                SharedFlow pageStateChangeRenviTro = entryPointDependenciesImpl.pageStateChangeRenviTro;
                // The createLocationRepository reference has arity 2; its descriptor shows a
                // location request config and a long.
                CreateLocationRepositoryReference locationRepositoryReference = new CreateLocationRepositoryReference(2, entryPointDependenciesImpl, EntryPointDependenciesImpl.class, "createLocationRepository",
                        "createLocationRepository(Lmodolabs/tordelor/location/LocationRequestConfig;J)Lmodolabs/tordelor/location/LocationProviderLocationRepository;",
                        0);
                ContentRequestErrorHandler contentRequestErrorHandler = entryPointDependenciesImpl.getDownloadManager();
                LoadedPipeline loadedPipeline = new LoadedPipeline(entryPointDependenciesImpl, 1);
                // requireInternetConnectionWithMessage is a suspend function whose only parameter
                // is its continuation, as the descriptor shows.
                RequireInternetReference internetReference = new RequireInternetReference(1, entryPointDependenciesImpl, EntryPointDependenciesImpl.class, "requireInternetConnectionWithMessage",
                        "requireInternetConnectionWithMessage(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
                        0);
                TokenProvider tokenProvider = entryPointDependenciesImpl.userSession.getValue();
                // The token provider is wrapped in SuspendFunctionAdapter before being handed to
                // the sequencer.
                SuspendFunctionAdapter tokenReference = new SuspendFunctionAdapter(tokenProvider);
                // The sequencer takes fourteen arguments in this exact order. Several share types,
                // such as the two SharedFlow values, so swapping them would still compile but wire
                // the wrong stream.
                return new ApiSequencer2(context, coroutineScope, splashPresenter, apiRequester, locationService, launchUrlProvider, pendingLoginRedirect, contentSourceFlow, pageStateChangeRenviTro, locationRepositoryReference, contentRequestErrorHandler, loadedPipeline, internetReference, tokenReference);
            }
            default: {
                // The default kind builds the requester from the cookie store's page request and
                // the download manager's error handler. Kind 2 reads its requester through
                // networkRequests instead.
                PageRequest pageRequest = entryPointDependenciesImpl.cookieStore.getValue();
                ContentRequestErrorHandler contentRequestErrorHandler = entryPointDependenciesImpl.getDownloadManager();
                return new ApiRequester(pageRequest, contentRequestErrorHandler);
            }
        }
    }
}
