package app.api

/** An event that tells of a completion; ResultFilterCollector lets it through. */
interface CompletionEvent
