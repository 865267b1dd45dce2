/*
 * Builds one of five content-related objects from the shared dependency graph, selected by the
 * kind code fixed at construction. Kinds 0 to 2 wire new objects from callable references and
 * providers held by the graph. Kind 3 reads the item-details toolbar state. Any other kind returns
 * a Boolean that says whether the hello response carries a tabbed configuration.
 */
package app.dependencies;

import activity.ActivityLifecycleMonitor;
import app.api.HelloApiResponse;
import app.api.Tabbed;
import app.toolbar.ToolbarViewModel;
import app.viewbinding.BookingCancelCallback;
import content.PreferenceWriter;
import content.modal.ContentPresenter;
import content.pipeline.ContentRequestPipelineCreator;
import content.stack.ContentStackProvider;
import errors.ContentRequestErrorHandler;
import handlers.PipelineHandler;
import kotlin.jvm.functions.Function0;
import toolbar.usermenu.MenuLinkRouter;

public final class ContentFactory implements Function0 {
    public final int kind;
    public final EntryPointDependenciesImpl dependencies;

    public ContentFactory(EntryPointDependenciesImpl entryPointDependenciesImpl, int kind) {
        this.kind = kind;
        this.dependencies = entryPointDependenciesImpl;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                EntryPointDependenciesImpl entryPointDependenciesImpl = this.dependencies;
                // The createContentStack reference takes a boolean and a string, as its descriptor
                // shows, and returns a content stack. The primary and secondary stack providers
                // follow in that order.
                return new ContentRequestPipelineCreator(entryPointDependenciesImpl.coroutineScope,
                        new CreateContentStackCallable(2, entryPointDependenciesImpl, EntryPointDependenciesImpl.class, "createContentStack",
                        "createContentStack(ZLjava/lang/String;)Lmodolabs/tordelor/content/stack/ContentStack;", 0),
                        new BookingCancelCallback(entryPointDependenciesImpl, 1), new PipelineHandler(entryPointDependenciesImpl, 1),
                        (ContentStackProvider) entryPointDependenciesImpl.primaryStackProvider.getValue(),
                        (ContentStackProvider) entryPointDependenciesImpl.secondaryStackProvider.getValue(),
                        new IconEvictionCallback(entryPointDependenciesImpl, 0));
            }
            case 1: {
                EntryPointDependenciesImpl entryPointDependenciesImpl = this.dependencies;
                // Both presenter adapters bind ContentPresenter.show, one on the content presenter
                // and one on the modal presenter. The third adapter binds the menu repository's
                // method that inserts a request at the current pipeline index.
                return new MenuLinkRouter(new EventSinkAdapter(1, entryPointDependenciesImpl.getContentPresenter(), ContentPresenter.class, "show",
                        "show(Lmodolabs/tordelor/content/ContentRequest;)V", 0),
                        new EventSinkRelay(1, entryPointDependenciesImpl.getModalPresenter(), ContentPresenter.class, "show",
                        "show(Lmodolabs/tordelor/content/ContentRequest;)V", 0),
                        new StateWriterRef(1, entryPointDependenciesImpl.getMenuRepository(), PreferenceWriter.class, "addContentRequestToPipelineAtCurrentIndex",
                        "addContentRequestToPipelineAtCurrentIndex(Lmodolabs/tordelor/content/ContentRequest;Z)V", 0));
            }
            case 2: {
                EntryPointDependenciesImpl entryPointDependenciesImpl = this.dependencies;
                // The error handler receives the splash presenter and a suspend reference to the
                // lifecycle monitor's getActivity.
                return new ContentRequestErrorHandler(entryPointDependenciesImpl.getSplashPresenter(),
                        new ContinuationForwarder(1, entryPointDependenciesImpl.getActivityLifecycleMonitor(), ActivityLifecycleMonitor.class, "getActivity",
                        "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0));
            }
            case 3:
                // The cast fails with ClassCastException if the state holds another type. A null
                // value passes through unchanged.
                return (ToolbarViewModel) this.dependencies.getItemDetails().toolbarState.getValue();
            default: {
                HelloApiResponse helloApiResponse = (HelloApiResponse) this.dependencies.getAppConfig().getHelloResponseState().getValue();
                // A missing hello response gives null, and null instanceof Tabbed is false. So the
                // result is false rather than an exception, autoboxed to Boolean.
                return (helloApiResponse != null ? helloApiResponse.tabConfiguration : null) instanceof Tabbed;
            }
        }
    }
}
