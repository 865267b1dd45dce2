/*
 * Supplies the Api framework with LocationClient instances, passing the context, looper, settings
 * and both connection callbacks through to the constructor.
 */
package location.internal;

import android.content.Context;
import android.os.Looper;

import api.Api;
import calls.ConnectionCallbacks;
import common.ClientSettings;

public final class LocationClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connectionCallbacks, ConnectionCallbacks connectionCallbacks2) {
        // The options argument is ignored, and the two ConnectionCallbacks keep the order they
        // arrived in.
        return new LocationClient(context, looper, clientSettings, connectionCallbacks, connectionCallbacks2);
    }
}
