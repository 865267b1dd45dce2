package app.dependencies;

import activity.LayoutChangeListener;
import android.view.View;

import com.welbemex.mapspeople.dependencies.AppDependencies;
import com.welbemex.mapspeople.map.itemdetail.ItemDetailState;
import com.welbemex.mapspeople.urlhandler.UrlHandler;
import content.WebRequestListener;
import content.requesthandler.urlscheme.WebContentHttpUrlSchemeContentRequestHandler;
import content.stack.ContentStack;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import link.ParsedUrl;
import ui.WindowFocusListener;
import urlrouting.OpenUrlRequest;
import urlrouting.UrlRouter;
import urlrouting.UrlRouterCoroutine;

/**
 * The kind fixes the types of target and argument. A mismatch throws ClassCastException when
 * invoke runs, not at construction.
 */
public final class DeferredAction implements Function0 {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DeferredAction(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ContentStack contentStack = (ContentStack) this.target;
                WebRequestListener webRequestListener = (WebRequestListener) this.argument;
                // Kind 0 returns a new handler. The other kinds return Unit after doing their side
                // effect.
                return new WebContentHttpUrlSchemeContentRequestHandler(contentStack, webRequestListener);
            }
            case 1: {
                View view = (View) this.target;
                WindowFocusListener focusListener = (WindowFocusListener) this.argument;
                // Removal uses the view's current ViewTreeObserver. If the observer has since been
                // replaced, the listener may remain on the old one.
                view.getViewTreeObserver().removeOnWindowFocusChangeListener(focusListener);
                return Unit.INSTANCE;
            }
            case 2: {
                AppDependencies appDependencies = (AppDependencies) this.target;
                ItemDetailState itemDetailState = (ItemDetailState) this.argument;
                // The URL handler is fetched lazily through getValue on every invoke.
                UrlHandler urlHandler = (UrlHandler) appDependencies.urlHandler.getValue();
                ParsedUrl parsedUrl = itemDetailState.parsedUrl;
                UrlRouter router = urlHandler.router;
                OpenUrlRequest openUrlRequest = new OpenUrlRequest(parsedUrl);
                // Launches the routing coroutine in the router's own scope, so this call returns
                // before the URL is opened.
                I5.g_2.b(router.scope, null, new UrlRouterCoroutine(router, openUrlRequest, null), 3);
                return Unit.INSTANCE;
            }
            default: {
                View view = (View) this.target;
                LayoutChangeListener layoutListener = (LayoutChangeListener) this.argument;
                view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                return Unit.INSTANCE;
            }
        }
    }
}
