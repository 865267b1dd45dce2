package app.download

import android.content.Context

/** Where a finished download is opened ([context]) and its messages are read ([displayContext]). */
class DownloadResultHandler(val context: Context, val displayContext: Context = context)
