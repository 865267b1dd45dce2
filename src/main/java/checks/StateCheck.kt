package checks

import android.content.Context
import app.dependencies.ConditionSupplier

/** The check on the app context and the Impl's condition (ServiceLocatorFactory kind 1). */
class StateCheck(val context: Context, val condition: ConditionSupplier) : Check
