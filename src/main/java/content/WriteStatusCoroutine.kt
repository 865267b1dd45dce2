/*
 * Invoking it makes a single suspending call to Multi's selectPipeline, passing the stored index
 * and dispatch flag.
 */
package content

/**
 * Makes the tab at [index] the tab store's active one (a tab change); with [dispatch] set (the
 * active tab clicked again) the tab is sent its first page again.
 */
internal class WriteStatusCoroutine(private val multi: Multi, private val index: Int, private val dispatch: Boolean) {
    suspend operator fun invoke() {
        multi.selectPipeline(index, dispatch, false)
    }
}
