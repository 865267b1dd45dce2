package app.net

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import I5.k_2
import k7.G_2
import k7.f_2
import k7.e_2
import n2.n_2
import y0.c_2
import v2.b_2
import z0.d_2
import Z7.a_2

/**
 * log holds a level, a string or a continuation depending on the constructor, and each member
 * casts it to the type it expects.
 */
class LoggingCallback(val log: Any?) : f_2, c_2 {
    /**
     * n_2.g runs on the handle before it is stored.
     */
    constructor(handle: b_2) : this(handle.also { n_2.g(it) } as Any)

    /**
     * With no argument the level is NONE.
     */
    constructor() : this(a_2.NONE)

    override fun a(target: d_2) {}

    fun logDebug(msg: String) = log(a_2.DEBUG, msg)

    override fun c(): String? = log as String?

    fun isLoggable(level: a_2): Boolean = (log as a_2) <= level

    fun log(level: a_2, msg: String) {
        // Messages are not written anywhere; only the level check runs.
        isLoggable(level)
    }

    /**
     * Resumes the stored continuation, so the suspended caller sees the IOException thrown.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onFailure(call: e_2, e: IOException) {
        (log as k_2<G_2>).resumeWithException(e)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: e_2, response: G_2) {
        (log as k_2<G_2>).resume(response)
    }
}
