package content

import app.dependencies.DeviceInformation
import app.dependencies.EnableFeatureInvoker
import app.dependencies.ResolveStringFunction
import app.dependencies.StateValueGetter
import app.login.LoginCancellations
import login.LoginReferrer
import app.login.LoginReferrerRepository
import login.LoginResultDataPersistor
import login.LoginTokenHandler
import app.logging.LogStore
import android.content.Intent
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Supplier
import kotlinx.coroutines.flow.Flow
import link.ParsedUrl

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
    val loginTokenHandler: LoginTokenHandler,
    val deviceInformation: DeviceInformation,
    val logger: LogStore,
    val createRenviTro: ResolveStringFunction,
    /** Set when a login response comes: true after a login, false after anything else. */
    val loggedInState: AtomicBoolean,
    /** Hands a request to the content pipeline. */
    val register: (ContentRequest) -> Unit,
    /** The intent that started the module screen, if any. */
    val currentModuleIntent: Supplier<Intent?>,
    val currentLandingPage: Supplier<ParsedUrl>,
)
