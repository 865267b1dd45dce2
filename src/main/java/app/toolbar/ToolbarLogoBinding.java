/*
 * Loads a logo into the toolbar's image view from a string. create stores each value in a fresh
 * instance that shares the binder, and invokeSuspend hands it to setScaledBitmap with
 * CENTER_INSIDE scaling and the value 24. invoke runs both steps directly, so nothing suspends.
 */
package app.toolbar;

import android.widget.ImageView;
import app.binding2.ToolbarBinding;
import image.ImageViewExtensionsKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "welbemex.tordelor.toolbar.ToolbarViewModelBinder$bind$7", f = "ToolbarViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class ToolbarLogoBinding extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ToolbarBinding binder;
    // The string for one run, set only on the copy made by create.
    public Object logoUrl;

    public ToolbarLogoBinding(ToolbarBinding toolbarBinding, Continuation<? super ToolbarLogoBinding> continuation) {
        super(2, (Continuation) continuation);
        this.binder = toolbarBinding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        ToolbarLogoBinding logoUrl = new ToolbarLogoBinding(this.binder, (Continuation) continuation);
        logoUrl.logoUrl = obj;
        return (Continuation) logoUrl;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A non-String argument throws ClassCastException here, before the image view is touched.
        return ((ToolbarLogoBinding) (Object) create((String) obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        String logoUrl = (String) this.logoUrl;

        // CENTER_INSIDE scales the image down uniformly to fit the view and never enlarges it.
        ImageViewExtensionsKt.setScaledBitmap(this.binder.toolbarImage, logoUrl, ImageView.ScaleType.CENTER_INSIDE, 24);

        return Unit.INSTANCE;
    }
}
