package app.viewbinding;

import app.network.UpdatedContentMessageRequest;
import app.web.LoadMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Reloads the web view at the request's base URL using standard load mode.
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
        String baseUrl = request.baseUrl;
        LoadMode.Standard mode = LoadMode.Standard.INSTANCE;

        // The base URL is passed without a null check.
        viewModel.loadPage(baseUrl, mode);
        return Unit.INSTANCE;
    }
}
