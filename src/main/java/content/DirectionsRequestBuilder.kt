package content

/**
 * A content-stack entry that is not a URL request; the intake adds it to the stack without asking
 * the handlers.
 */
class DirectionsRequestBuilder : Message
