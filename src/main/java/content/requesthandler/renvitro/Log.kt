package content.requesthandler.renvitro

/** The handlers' logger is the app's. */
typealias Log = logging.Log2
