package content

/**
 * How the content of a request comes on screen.
 */
enum class Transition { Default, None, Pop }
