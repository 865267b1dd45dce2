/*
 * Exposes only the OkHttp client; each implementation decides when it stops being null.
 */
package app.http

import okhttp3.OkHttpClient

/** Something that sends its requests with an HTTP client; null while it has none. */
interface RequestSender {
    val client: OkHttpClient?
}
