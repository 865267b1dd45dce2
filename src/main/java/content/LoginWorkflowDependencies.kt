package content

import app.dependencies.DeviceInformation
import app.dependencies.EnableFeatureInvoker
import app.dependencies.KeyguardLoginCheck
import app.dependencies.ResolveStringFunction
import app.dependencies.StateValueGetter
import app.login.LoginCancellations
import login.LoginReferrer
import app.login.LoginReferrerRepository
import app.login.LoginResultDataPersistor
import app.logging.Logger
import kotlinx.coroutines.flow.Flow

/**
 * Collaborators the login workflow needs, grouped in one value. Being a data class, it compares
 * and copies by these fields. Keeping them together lets side-effect lambdas take one argument
 * instead of ten.
 */
data class LoginWorkflowDependencies(
    val loginRequestState: Flow<LoginReferrer>,
    val cancellations: LoginCancellations,
    val currentHello: StateValueGetter,
    val loginReferrerRepository: LoginReferrerRepository,
    val loginResultDataPersistor: LoginResultDataPersistor,
    val generateNewBiometricKey: EnableFeatureInvoker,
    val loginTokenHandler: KeyguardLoginCheck,
    val deviceInformation: DeviceInformation,
    val logger: Logger,
    val createRenviTro: ResolveStringFunction
)
