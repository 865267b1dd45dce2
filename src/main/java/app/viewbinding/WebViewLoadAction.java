/*
 * A deferred callback: nothing loads until invoke runs, and each run reads the base URL from the
 * request again.
 */
package app.viewbinding;

import app.network.UpdatedContentMessageRequest;
import content.ContentStackManipulation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Reloads the web view at the request's base URL pushing it on the content stack.
 */
public final class WebViewLoadAction implements Function0 {
    public final WebViewViewModel viewModel;
    public final UpdatedContentMessageRequest request;

    public WebViewLoadAction(WebViewViewModel viewModel1, UpdatedContentMessageRequest request1) {
        viewModel = viewModel1;
        request = request1;
    }

    @Override
    public final Object invoke() {
        String baseUrl = request.getBaseUrl();
        // Push is a shared instance, so every call uses the same stack mode.
        ContentStackManipulation.Push mode = ContentStackManipulation.Push.INSTANCE;

        viewModel.loadPage(baseUrl, mode);
        return Unit.INSTANCE;
    }
}
