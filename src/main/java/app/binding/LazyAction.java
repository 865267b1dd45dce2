package app.binding;

import android.view.View;

import app.camera.CameraUpdates;

import com.welbemex.mapspeople.dependencies.AppDependencies;

/**
 * A parameterless action whose behavior is selected by its kind.
 */
public final class LazyAction implements kotlin.jvm.functions.Function0 {

    // Selects the action
    public final int kind;

    public final Object target;

    public LazyAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {

            // Clears focus change listener
            case 0:
                ((View) target).setOnFocusChangeListener(null);
                return kotlin.Unit.INSTANCE;
            // Every kind other than 0 builds a resource helper from the application context.
            default:
                return CameraUpdates.createResourceHelper(((AppDependencies) target).appContext);
        }
    }
}
