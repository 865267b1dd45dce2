package checks

import android.content.Context
import callbacks.CheckCallback

/** The check on the app context, with its callback (ServiceLocatorFactory kind 1). */
class ContextCheck(val context: Context, val callback: CheckCallback) : Check
