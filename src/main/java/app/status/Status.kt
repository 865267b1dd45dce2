package app.status

/** A status that a [StatusMonitor] is told has changed. */
interface Status
