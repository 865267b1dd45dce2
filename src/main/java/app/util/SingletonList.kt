package app.util

import java.util.Collections

/** The value as an immutable one-element list. */
val <T> T.singletonListFinal: List<T>
    get() = Collections.singletonList(this)
