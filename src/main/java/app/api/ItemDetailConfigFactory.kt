/*
 * Builds a new LocationRequestConfig from fixed arguments on each call, so callers never share one
 * instance.
 */
package app.api

import app.location.LocationRequestConfig
import app.location.Priority

/**
 * The location request of the located API calls: balanced accuracy, a 60 s interval (10 s at the
 * fastest), 500 m displacement and a 10 s wait.
 */
class ItemDetailConfigFactory : () -> LocationRequestConfig {
    override fun invoke(): LocationRequestConfig =
        LocationRequestConfig(Priority.BestAvailable, 60000L, 10000L, 500.0f, 10000L)
}
