/*
 * Supplies the starting SwitchBase, as a function, from the URL that provider resolves.
 */
package app.launch

import app.network.AppSwitch
import app.network.LaunchUrlProvider
import app.network.SwitchBase

/**
 * The state that the launch URL flow starts with: the app opens the URL that [provider] resolves,
 * as AppConfigResetter's reset does. [kind] is the index that the caller passes.
 */
class InitialStateProvider(private val provider: LaunchUrlProvider, private val kind: Int) : () -> SwitchBase {
    /**
     * resolveUrl runs on every invoke, and that one URL fills both AppSwitch arguments.
     */
    override fun invoke(): SwitchBase = provider.resolveUrl().let { AppSwitch(it, it) }
}
