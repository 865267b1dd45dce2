package support.strings

import java.net.URLEncoder

/** The value encoded for a URL query. */
fun encodeValue(value: String): String = URLEncoder.encode(value, "UTF-8")

/** One query parameter, as key=value. */
fun joinParameter(key: String, value: String): String = "$key=$value"
