/*
 * Function0 that starts a content load for a stored request through the dependencies' content
 * loader, passing a callback bound to the web view model.
 */
package app.viewbinding;

import app.content.ContentLoader;
import content.ContentRequest;

import kotlin.jvm.functions.Function0;

public final class ViewModelSupplier implements Function0 {
    public final ViewModelDependencies viewModel;
    public final ContentRequest flowCollector;
    public final WebViewViewModel webViewModel;

    public ViewModelSupplier(ViewModelDependencies viewModel1, ContentRequest flow, WebViewViewModel viewModel2) {
        viewModel = viewModel1;
        flowCollector = flow;
        webViewModel = viewModel2;
    }

    @Override
    public final Object invoke() {
        ContentLoader contentLoader = viewModel.contentLoader;
        ContentRequest flow = flowCollector;
        WebViewViewModel webView = webViewModel;
        // Each call builds a new GraphRouteResultCallback with argument 0; the loader's return
        // value is passed back unchanged.
        return contentLoader.invoke(flow, new GraphRouteResultCallback(webView, 0));
    }
}
