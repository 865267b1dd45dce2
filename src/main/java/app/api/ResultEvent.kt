package app.api

/** An event that carries a result; ResultFilterCollector lets it through. */
interface ResultEvent
