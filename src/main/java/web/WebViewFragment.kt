/*
 * The companion field is a mutable static, read and written from Java as a plain field.
 */
package web

import androidx.fragment.app.Fragment

/** The web page fragment; [sDefaultWebUrl] is the page it opens by default, once one is known. */
class WebViewFragment : Fragment() {
    companion object {
        @JvmField
        var sDefaultWebUrl: String? = null
    }
}
