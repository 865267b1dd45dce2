/*
 * Ignores the body; one shared instance serves every caller.
 */
package app.api

/** An endpoint parser that reads nothing: a fetch through it tells only whether the response succeeded. */
object UnitParams : (String) -> Unit {
    override fun invoke(json: String) = Unit
}
