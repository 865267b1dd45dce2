/*
 * Holder for one WebViewViewModel reference.
 */
package app.viewbinding;

public final class WebViewHolder {
    public final WebViewViewModel viewModel;

    public WebViewHolder(WebViewViewModel viewModel1) {
        viewModel = viewModel1;
    }
}
