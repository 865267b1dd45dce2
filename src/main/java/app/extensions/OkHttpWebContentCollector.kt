/*
 * Turns a G_2 response into WebContentData. The value from MiscUtil.joinedPath decides the mime
 * type and whether the body is treated as a picture. A read failure is reported to the handler and
 * leaves the entity null.
 */
package app.extensions

import app.errors.ContentRequestErrorHandler
import app.web.WebContentData
import app.util.MiscUtil
import k7.G_2
import k7.w_2
import java.io.IOException

internal suspend fun G_2.toWebContentData(
    internalErrorHandler: ContentRequestErrorHandler
): WebContentData
{
    val joinedPath = MiscUtil.joinedPath(this)
    val documentDetails = g
    // A value such as "image/png" contains "image", so the response is treated as a picture.
    val isPicture = joinedPath?.contains("image") == true
    val charset: String
    val mimeType: String
    // A picture body is replaced by an HTML img tag, so it is given text/html and UTF-8.
    if (isPicture) {
        charset = Charsets.UTF_8.name()
        mimeType = "text/html"
    }
    else {
        mimeType = MiscUtil.joinedPath(this) ?: "text/html"
        // The charset comes from documentDetails through w_2.a, falling back to UTF-8 when either
        // step gives null.
        charset = documentDetails?.d()
            ?.let { w_2.a(it) }
            ?.name() ?: Charsets.UTF_8.name()
    }
    val entity = if (documentDetails != null) {
        try {
            if (isPicture) {
                "<img src=\"${a.a.i}\" />"
            }
            else {
                documentDetails.k()
            }
        }
        catch (e: IOException) {
            internalErrorHandler.onError(e, null)
            null
        }
    }
    else {
        null
    }
    return WebContentData(
        a.a.i,
        entity,
        mimeType,
        charset,
        f.d().toMap()
    )
}
