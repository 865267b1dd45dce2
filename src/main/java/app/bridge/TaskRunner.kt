/*
 * Exposes an executor; the implementation decides which threads run the tasks.
 */
package app.bridge

import java.util.concurrent.Executor

/** Runs the tasks handed to it on its executor. */
interface TaskRunner {
    val executor: Executor
}
