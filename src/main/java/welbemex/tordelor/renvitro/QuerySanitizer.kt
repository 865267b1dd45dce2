/*
 * Replaces how UrlQuerySanitizer splits and unescapes a query. parseQuery breaks the query on '&'
 * and passes each name and value pair to the inherited parseEntry. Bare names are unescaped here
 * and stored directly. unescape turns '+' into a space and decodes runs of well-formed percent
 * escapes together as UTF-8, while malformed escapes are left as they are.
 */
package welbemex.tordelor.renvitro

import android.net.UrlQuerySanitizer
import java.net.URLDecoder
import java.util.StringTokenizer
import java.util.regex.Matcher
import java.util.regex.Pattern

class QuerySanitizer : UrlQuerySanitizer() {

    override fun parseQuery(query: String) {
        // Entries from any earlier parse are discarded first.
        clear()
        val tok = StringTokenizer(query, "&")
        while (tok.hasMoreElements()) {
            val attr: String = tok.nextToken()
            // Empty pieces, such as those from "&&" or a trailing '&', are skipped. A piece
            // without '=' becomes a name with a null value.
            if (attr.length > 0) {
                val split = attr.indexOf('=')
                if (split < 0) {
                    addSanitizedEntry(unescape(attr), null)
                } else {
                    // Only the first '=' splits the piece, so "a=b=c" gives the name "a" and the
                    // value "b=c".
                    val name = attr.substring(0, split)
                    val value = attr.substring(split + 1)
                    parseEntry(name, value)
                }
            }
        }
    }

    override fun unescape(string: String): String {
        // Early exit if no escape sequences or '+' signs are found.
        val pattern: Pattern = Pattern.compile("[+%]")
        val m: Matcher = pattern.matcher(string)
        if (!m.find()) {
            return string
        }

        var i: Int = m.start()
        val sz: Int = string.length
        val stringBuf: StringBuilder = StringBuilder(sz)
        stringBuf.append(string.substring(0, i))

        while (i < sz) {
            var charToAppend: String = string[i].toString()
            when (charToAppend) {
                "+" -> {
                    charToAppend = " "
                }
                "%" -> {
                    // A '%' within the last two characters cannot start an escape and is kept, as
                    // in the tail of "50%" or "%4".
                    if (i + 2 < sz) {
                        // Filter invalid hex escape sequences before they are passed to URLDecoder
                        var substring = ""
                        run {
                            val charsLeft: String = string.substring(i)
                            // Gathers consecutive %XX triples so that a multi-byte character is
                            // decoded in a single call. For example, in "a%41%42b" the run
                            // "%41%42" is gathered and "AB" is appended, and the index then moves
                            // to 'b'.
                            for (j in 0..charsLeft.length step 3) {
                                if (j + 2 >= charsLeft.length || charsLeft[j] != '%') {
                                    break
                                }
                                val digit1: Char = charsLeft[j + 1]
                                val digit2: Char = charsLeft[j + 2]
                                if (!isHexDigit(digit1) || !isHexDigit(digit2)) {
                                    break
                                }
                                substring += "%$digit1$digit2"
                            }
                        }
                        val validEscapeSequences: String? = substring.ifBlank { null }

                        // Without a valid escape sequence the '%' is kept as it is.
                        if (validEscapeSequences != null) {
                            charToAppend =
                                URLDecoder.decode(validEscapeSequences, "UTF-8")
                            // Adjust loop control to start at the next escape sequence or non-escaped character for the next iteration.
                            i += validEscapeSequences.length - 1
                        }
                    }
                }
            }
            stringBuf.append(charToAppend)
            i++
        }
        return stringBuf.toString()
    }
}
