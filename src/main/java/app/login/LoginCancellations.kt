/*
 * Defaults to an empty flow, so an implementation that does not override cancelled never emits.
 */
package app.login

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/** The login flow's cancellations: a Unit for each login that was given up (the coordinator's UnitMapper reads them). */
interface LoginCancellations {
    val cancelled: Flow<Unit> get() = emptyFlow()
}
