package activity

import android.webkit.WebView
import action.ActionTarget

// Variant 0 pauses the WebView's timers; any other variant performs the given action target.
class PauseWebViewTimersAction(val variant: Int) : (Any?) -> Any? {

  /**
   * The argument must be a WebView for variant 0 and an ActionTarget otherwise, or the cast throws
   * ClassCastException.
   */
  override fun invoke(arg: Any?): Any? =
    when (variant) {
      0 -> {
        (arg as WebView).pauseTimers()
        Unit
      }
      else -> (arg as ActionTarget).perform()
    }
}
