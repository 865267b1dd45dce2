package activity

import android.webkit.WebView

// Variant 0 resumes the WebView's timers; any other variant checks that a list holds more than one element.
class ResumeWebViewTimersOrListCheck(val variant: Int) : (Any?) -> Any? {

  /**
   * The argument must be a WebView for variant 0 and a List otherwise, or the cast throws
   * ClassCastException.
   */
  override fun invoke(arg: Any?): Any? =
    when (variant) {
      0 -> {
        (arg as WebView).resumeTimers()
        Unit
      }
      else -> (arg as List<*>).size > 1
    }
}
