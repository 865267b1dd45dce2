/*
 * A shared DefaultValueFactory whose provideDefault ignores its FactoryContext and returns null.
 */
package location.internal;

import api.Api;
import tasks.DefaultValueFactory;
import tasks.FactoryContext;

public final class NullLocationProvider implements DefaultValueFactory {
    public static final NullLocationProvider INSTANCE = new NullLocationProvider();

    @Override
    public final Object provideDefault(FactoryContext factoryContext) {
        Api api = IconEvictionCallback.API;
        return null;
    }
}
