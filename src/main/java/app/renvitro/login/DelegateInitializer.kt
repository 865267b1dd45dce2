/*
 * Acts as a factory function: each invoke builds a new chain of the three login handlers from the
 * dependencies given at construction, caching nothing. The composite passes itself in, and its
 * loginStateProvider and loginBeforeHandle are read when invoke runs, so the values current at
 * that moment are the ones the internal login gets.
 */
package app.renvitro.login

import android.content.Context
import app.dependencies.DeferredAction
import app.dependencies.MappedIntFlow
import content.handler.FirstTakingHandler
import content.requesthandler.ContentRequestHandler
import content.requesthandler.renvitro.SiteSessionReference
import kotlinx.coroutines.CoroutineScope
import login.LoginParamsReceivedHandler
import tordelor.content.modal.ModalContentPresenter

/**
 * Builds the real handler of CompositeLoginContentRequestHandler: a login URL goes to the first of
 * the cached-token login (a token stored for its authority), the internal login and the external
 * login that takes it. The internal login reads its state and before-handle action from [composite].
 */
internal class DelegateInitializer(
    private val loginParamsHandler: LoginParamsReceivedHandler,
    private val composite: CompositeLoginContentRequestHandler,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val siteSessionReference: SiteSessionReference,
    private val delegateFactory: DeferredAction,
    private val loginPresenter: ModalContentPresenter,
    private val directLogin: Boolean,
    private val loginResultCoordinator: LoginResultCoordinator,
    private val loginFlow: MappedIntFlow,
) : () -> ContentRequestHandler {
    override fun invoke(): ContentRequestHandler {
        // FirstTakingHandler receives the handlers in this list's order, so reordering it changes
        // which login runs when more than one could take a URL.
        return FirstTakingHandler(
            listOf(
                CachedTokenLoginRenviTroContentRequestHandler(context, coroutineScope, loginParamsHandler, siteSessionReference),
                InternalLoginContentRequestHandler(
                    delegateFactory, loginPresenter, directLogin, composite.loginStateProvider, composite.loginBeforeHandle,
                ),
                ExternalLoginContentRequestHandler(loginResultCoordinator, context, loginFlow),
            ),
        )
    }
}
