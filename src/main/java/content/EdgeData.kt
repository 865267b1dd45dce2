package content

import content.handler.ContentStackHandler

/** The route table made for one content stack, which its pipeline's intake hands each request. */
class EdgeData(val source: ContentStackHandler)
