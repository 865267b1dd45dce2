package renvitro

import link.ParsedUrl

/** Reads a RenviTro URL (the text of a plugin launch's originalRenviTro) into the pipeline's URL. */
object RenviTroParser {
    /** Null when the text is null or not a URL with a scheme. */
    fun parse(url: String?): ParsedUrl? = url?.let(::ParsedUrl)?.takeIf { it.isValid }
}
