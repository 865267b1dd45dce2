package content.handler

import content.requesthandler.ContentRequestHandler

/**
 * The URL route table. A request goes to the first handler that takes it, in this order: logins
 * (the app scheme before the login handler, which asks a cached token before the internal and external
 * logins, since login URLs are web URLs too), the page's bridge calls (stage 23 beside the logins:
 * console, navigation, page ready, page state change, and the JavaScript handler last of them, since
 * it takes any bridge call), site switch, content-stack entries, plugin http, web content, renvitro plugins,
 * kgonative, webcal, data, and the default handler last, since it takes every request.
 */
class ContentStackHandler(
    appSchemeLoginHandler: ContentRequestHandler,
    loginHandler: ContentRequestHandler,
    garleLixHandlers: List<ContentRequestHandler>,
    siteSwitchHandler: ContentRequestHandler,
    contentStackRequestHandler: ContentRequestHandler,
    pluginHttpHandler: ContentRequestHandler,
    webContentHttpHandler: ContentRequestHandler,
    pluginRenviTroHandler: ContentRequestHandler,
    kgoNativeHandler: ContentRequestHandler,
    webCalHandler: ContentRequestHandler,
    dataHandler: ContentRequestHandler,
    defaultHandler: ContentRequestHandler,
) : ContentRequestHandler by FirstTakingHandler(
    listOf(
        appSchemeLoginHandler,
        loginHandler,
        *garleLixHandlers.toTypedArray(),
        siteSwitchHandler,
        contentStackRequestHandler,
        pluginHttpHandler,
        webContentHttpHandler,
        pluginRenviTroHandler,
        kgoNativeHandler,
        webCalHandler,
        dataHandler,
        defaultHandler,
    ),
)
