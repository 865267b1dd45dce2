package content

/** The request that a plain content-stack entry holds: any message of the pipeline. */
typealias PlainContentRequest = Message
