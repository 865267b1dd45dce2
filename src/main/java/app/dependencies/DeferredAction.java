/*
 * Runs one of four deferred actions, chosen by the kind code, using a target and an argument whose
 * types depend on that code. Kind 0 builds an HTTP URL-scheme request handler for a content stack
 * and a web request listener. Kinds 1 and 3 detach a window-focus or global-layout listener from a
 * view. Kind 2 sends a map item's custom link into the content pipeline and brings the module
 * activity forward. Every kind except 0 returns Unit.
 */
package app.dependencies;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import app.extensions.WindowFocusListener;
import app.network.HttpRequestParams;
import com.welbemex.mapspeople.dependencies.AppDependencies;
import com.welbemex.mapspeople.map.itemdetail.MapItemDetailCustomLinkData;
import content.ContentRequest;
import content.ContentStackManipulation;
import content.Transition;
import content.WebRequestListener;
import content.requesthandler.urlscheme.WebContentHttpUrlSchemeContentRequestHandler;
import content.stack.ContentStack;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import link.ParsedUrl;
import welbemex.tordelor.activity.ModuleActivity;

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
                return new WebContentHttpUrlSchemeContentRequestHandler(contentStack, webRequestListener);
            }
            case 1: {
                View view = (View) this.target;
                WindowFocusListener focusListener = (WindowFocusListener) this.argument;
                // Removal goes through the view's current tree observer, and only takes effect for
                // the same listener instance that was added earlier.
                view.getViewTreeObserver().removeOnWindowFocusChangeListener(focusListener);
                return Unit.INSTANCE;
            }
            case 2: {
                AppDependencies appDependencies = (AppDependencies) this.target;
                MapItemDetailCustomLinkData itemDetailState = (MapItemDetailCustomLinkData) this.argument;
                // The URL dispatcher is resolved from app dependencies on each call. The request
                // is a GET with the default type and transition, marked as coming from the app and
                // pushed onto the content stack.
                UrlDispatcher router = appDependencies.urlHandler.getValue();
                // The item detail data already holds a parsed URL; its target becomes the request
                // URL.
                ParsedUrl parsedUrl = itemDetailState.getLinkRenviTro();
                // The link goes to the app's content pipeline, as ModuleActivity's launch URL does.
                router.dispatch(parsedUrl, new ContentRequest(parsedUrl, new HttpRequestParams(parsedUrl.getTarget(), "GET", null, false, null),
                        ContentRequest.Type.DEFAULT, Transition.Default, ContentRequest.Origin.APP, null, null, ContentStackManipulation.Push.INSTANCE));
                // The module shows the page: its single-task activity comes back to the front over the map.
                appDependencies.appContext.startActivity(new Intent(appDependencies.appContext, ModuleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return Unit.INSTANCE;
            }
            default: {
                View view = (View) this.target;
                ViewTreeObserver.OnGlobalLayoutListener layoutListener = (ViewTreeObserver.OnGlobalLayoutListener) this.argument;
                // Same rule as kind 1: only the listener instance registered earlier is removed.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                return Unit.INSTANCE;
            }
        }
    }
}
