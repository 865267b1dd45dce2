/*
 * Receives each request the pipeline left unhandled, logs it, then passes it to handlePluginResult
 * along with a way to show a message.
 */
package callbacks

import android.widget.Toast
import app.dependencies.EntryPointDependenciesImpl
import content.handlePluginResult
import content.pipeline.PipelineResult
import logging.Log2

/**
 * What a pipeline's intake does with a request that no route took, as StackFactory kind 0 makes it (kind 1):
 * handlePluginResult shows a plugin that isn't there as its message (a toast), the other reasons only go to the log.
 */
class StackCallback(val dependencies: EntryPointDependenciesImpl, val kind: Int) : (PipelineResult.NotHandled) -> Unit {
    override fun invoke(result: PipelineResult.NotHandled) {
        Log2.i("Not handled: $result")
        // The toast is built on the dependencies' appContext, so it needs no activity. It appears
        // only if handlePluginResult calls the lambda.
        handlePluginResult(result) { message -> Toast.makeText(dependencies.appContext, message, Toast.LENGTH_LONG).show() }
    }
}
