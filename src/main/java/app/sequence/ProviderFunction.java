/*
 * No-argument function whose kind, fixed at construction, picks what invoke builds from arg: arg
 * itself, a LocationUpdater, a cleared view listener, a ProviderParams or a ProviderFactory. arg
 * must have the type its kind expects, or invoke throws ClassCastException.
 */
package app.sequence;

import viewsupport.PropertyAnimator;
import viewsupport.ViewSupport;

import android.view.View;
import android.view.ViewGroup;

import com.welbemex.mapspeople.dependencies.AppDependencies;
import com.welbemex.mapspeople.location.LocationUpdater;
import com.welbemex.mapspeople.map.ui.MapSelectionHandler;

import java.util.WeakHashMap;

import core.Unit;
import functions.Function0;
import maps.BottomSheetModel;
import provider.ProviderFactory;
import provider.ProviderParams;
import setup.ProviderSource;

public final class ProviderFunction implements Function0
{
    public final int kind;
    public final Object arg;

    public ProviderFunction(final Object arg, final int kind)
    {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object invoke()
    {
        switch (kind)
        {
            case 0 : return arg;
            case 1:
                final AppDependencies appDependencies = (AppDependencies)arg;
                return new LocationUpdater((BottomSheetModel)appDependencies.bottomSheetLazy.getValue(), (MapSelectionHandler)appDependencies.selectionStateLazy.getValue());
            case 2:
                final ViewGroup parent = (ViewGroup)arg;
                final WeakHashMap<View, PropertyAnimator> animators = ViewSupport.animators;
                // Clears the listener on parent through ViewSupport.Api and returns Unit.INSTANCE
                // as the no-value result.
                ViewSupport.Api.setListener(parent, null);
                return Unit.INSTANCE;
            case 3:
                final ProviderSource providerSource = (ProviderSource)arg;
                return new ProviderParams(providerSource.options, providerSource.client, providerSource.handler);
        }
        // Every kind outside 0 to 3 ends here; e.g. kind 4 with the ProviderParams made by kind 3
        // yields a ProviderFactory built from its config.
        final ProviderParams providerParams = (ProviderParams)arg;
        return new ProviderFactory(providerParams.config);
    }
}
