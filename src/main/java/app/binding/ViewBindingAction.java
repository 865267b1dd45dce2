/*
 * Parameterless action whose kind chooses both what target must be and what is done. Kind 0 clears
 * a View's click listener. Kind 1 builds a UrlRouteTable from two getters over the same config.
 * Every other kind stores TRUE through a handler's flag. Kinds 0 and 2 return Unit. A target of
 * the wrong type for its kind throws ClassCastException at the cast.
 */
package app.binding;

import L5.m0_2;

import android.view.View;

import com.welbemex.mapspeople.dependencies.AppConfig;
import com.welbemex.mapspeople.dependencies.AppDependencies;
import com.welbemex.mapspeople.dependencies.AppDependencies.ServiceDataGetter;
import com.welbemex.mapspeople.dependencies.AppDependencies.ServiceStateGetter;
import com.welbemex.mapspeople.urlhandler.SpecialUrlHandler;
import com.welbemex.mapspeople.urlhandler.UrlRouteTable;

/**
 * A parameterless action whose behavior is selected by its kind.
 */
public final class ViewBindingAction implements kotlin.jvm.functions.Function0 {

    // Selects the action
    public final int kind;

    /**
     * Its expected type depends on kind: a View, an AppDependencies or a SpecialUrlHandler.
     */
    public final Object target;

    public ViewBindingAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {

        switch (kind) {
            // Clears the click listener
            case 0:
                ((View) target).setOnClickListener(null);
                return kotlin.Unit.INSTANCE;
            // Creates a UrlRouteTable reading the venue and map style ids from the config
            case 1:
                AppDependencies instance = (AppDependencies) target;
                // getConfig is called twice, once for each getter. Each getter gets a property
                // name and the JVM signature of that property's getter.
                return new UrlRouteTable(
                        new ServiceDataGetter(
                                instance.getConfig(),
                                AppConfig.class,
                                "venueId",
                                "getVenueId()Ljava/lang/String;",
                                0
                        ),
                        new ServiceStateGetter(
                                instance.getConfig(),
                                AppConfig.class,
                                "mapStyleId",
                                "getMapStyleId()Ljava/lang/String;",
                                0
                        )
                );
            // Sets the handler's flag to true
            default:
                // Any kind other than 0 or 1, negatives included, ends up here.
                m0_2 flag = ((SpecialUrlHandler) target).specialUrlFlag;
                Boolean value = Boolean.TRUE;
                // A null flag throws NullPointerException here, before m is reached.
                flag.getClass();
                flag.m(null, value);
                return kotlin.Unit.INSTANCE;
        }
    }
}
