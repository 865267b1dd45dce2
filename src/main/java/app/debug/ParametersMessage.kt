/*
 * When invoked, builds a debug line that embeds the parameters' string form.
 */
package app.debug

class ParametersMessage(private val parameters: Any) : () -> Any {
    override fun invoke(): Any {
        return "| >> parameters $parameters "
    }

}
