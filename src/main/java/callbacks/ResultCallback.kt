/*
 * A string callback whose only effect is one info log line naming the authority.
 */
package callbacks

import logging.Log2

/** What the cached-token login's session does with the authority that its URL names (kind 3). */
class ResultCallback(val kind: Int) : (String) -> Unit {
    override fun invoke(authority: String) {
        Log2.i("Token login continues with authority $authority")
    }
}
