/*
 * Hands a JavaScript string to the current tab's view model, launched on its scope so invoke
 * returns without awaiting evaluation.
 */
package content

import kotlinx.coroutines.launch

class Multi2InitScriptLambda(
    private val multi2: Multi2
) {
    suspend operator fun invoke(javaScriptContent: String) {
        val viewModel = multi2.currentTabViewModel()
        // With no current tab, the script is dropped.
        if (viewModel != null) {
            viewModel.scope.launch {
                viewModel.evaluateScript(javaScriptContent)
            }
        }
    }
}
