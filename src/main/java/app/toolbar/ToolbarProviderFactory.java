/*
 * A no-argument function whose result depends on kind. With 1 it builds a new
 * InitializingMapViewBinder and with 2 a new ButtonBarBinder. With 0 or any other value it returns
 * Unit, so callers must check the result type.
 */
package app.toolbar;

import app.viewbinding.ButtonBarBinder;
import com.welbemex.mapspeople.map.InitializingMapViewBinder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToolbarProviderFactory implements Function0 {
    public final int kind;

    public ToolbarProviderFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return new InitializingMapViewBinder();
            case 2:
                return new ButtonBarBinder();
            default:
                return Unit.INSTANCE;
        }
    }
}
