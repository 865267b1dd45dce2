/*
 * Suspend lambda that paints the navigation menu's root view with the background color of each
 * NavigationMenu it receives, and with a color resource when the value is null. One instance is
 * created per emission, carrying that emission's value.
 */
package app.viewbinding;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import app.R;
import app.binding2.NavigationMenuBinding;
import app.theme.NavigationMenu;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
        c = "welbemex.tordelor.content.viewmodel.NavigationMenuViewModelBinder$bind$1",
        f = "NavigationMenuViewModelBinder.kt",
        l = {},
        m = "invokeSuspend"
)
public final class NavigationMenuBackgroundBinder extends SuspendLambda implements Function2<Object, Object, Object> {
    // Set by create and read by invokeSuspend, which casts it to NavigationMenu.
    public Object value;
    public final NavigationMenuBinding view;

    public NavigationMenuBackgroundBinder(NavigationMenuBinding view, Continuation continuation) {
        super(2, continuation);
        this.view = view;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        NavigationMenuBackgroundBinder binder = new NavigationMenuBackgroundBinder(view, continuation);
        // Storing the value on the new instance is how invoke hands the emitted item to
        // invokeSuspend.
        binder.value = value;
        return binder;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((NavigationMenuBackgroundBinder) create(value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Throws ClassCastException for a non-null value of another type; null takes the fallback
        // branch.
        NavigationMenu menu = (NavigationMenu) value;
        View rootView = view.root;
        int color;
        if (menu != null) {
            color = menu.backgroundColor;
        } else {
            // Null menu: the fallback color is resolved through the root view's own resources.
            Resources resources = rootView.getResources();
            int themeColor = R.color.defaultNavmenuBackgroundColor;

            // With a null theme the color is not resolved against any theme; this getColor
            // overload requires Android 6.0 or later.
            color = resources.getColor(themeColor, null);
        }

        // Applied on every emission, so the newest menu color, or the default, replaces the
        // previous one.
        rootView.setBackgroundColor(color);
        return Unit.INSTANCE;
    }
}
