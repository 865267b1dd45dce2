package support.logging

import logging.Log2

/** Logs a warning about this object. */
fun Any.logWarning(message: String) = Log2.w("$this: $message")
