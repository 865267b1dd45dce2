package app.dependencies

import content.handler.ContentStackHandler
import content.pipeline.ContentRequestIntake
import link.ParsedUrl

/**
 * The pipeline creator's intake function, in the function-reference form that StackFactory kind 0
 * makes it (only [receiver] is used): its slot takes a route table and a URL, and the creator's
 * createIntake is the member that builds that intake. (FunctionReferenceImpl fixes the result to
 * Any?, which the creator's slot can't take.)
 */
@Suppress("UNUSED_PARAMETER")
class CreateContentStackReference(
    arity: Int, private val receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int,
) : (ContentStackHandler, ParsedUrl?) -> ContentRequestIntake {
    override fun invoke(handler: ContentStackHandler, url: ParsedUrl?): ContentRequestIntake =
        (receiver as EntryPointDependenciesImpl).menuPresenter.value.createIntake(handler, url)
}
