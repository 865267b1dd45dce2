package app.download

/** A download that failed, with a message for the user. */
class DownloadException(message: String) : Exception(message)
