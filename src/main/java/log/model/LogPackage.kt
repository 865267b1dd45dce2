/*
 * Groups LogEvents into one batch and serializes the batch to JSON, with equality and hashing
 * based only on the package id. Entries are added and counted under a lock on the entries list.
 * The non-serialized creation time lets callers test how old the package is.
 */
package log.model

import java.time.Clock
import java.time.Instant
import java.util.ArrayList
import java.util.UUID
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json

@Serializable
class LogPackage (
    val sessionData : SessionData?,
    val apiKey : String?){

    @Transient
    val timestampMillis = Clock.systemUTC().instant().toTimestampMillis()

    /**
     * The session's id is reused when present, so two packages built with the same sessionId are
     * equal even if their entries differ.
     */
    val packageId: String = sessionData?.sessionId ?: UUID.randomUUID().toString()

    /**
     * 2000 only presizes the list, and it still grows past that.
     */
    val entries = ArrayList<LogEvent>(2000)

    override fun equals(other: Any?): Boolean {
        return if (other is LogPackage) {
            other.packageId == packageId
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return packageId.hashCode()
    }

    override fun toString(): String {
        return "LogPackage(sessionData=$sessionData, apiKey=$apiKey)"
    }

    fun addEntry(event: LogEvent) {
        synchronized(entries) { entries.add(event) }
    }

    fun getTotalNumberOfEntries(): Int = synchronized(entries) { entries.size }

    /**
     * The age check passes at the boundary: created at 10000 ms and checked at 40000 ms,
     * isOlderThanSeconds(30) compares 30000 >= 30000 and returns true.
     */
    fun isOlderThanSeconds(seconds: Int): Boolean =
        Clock.systemUTC().instant().toTimestampMillis() - timestampMillis >= seconds * 1000L

    fun toJSON(): String = json.encodeToString(serializer(), this)

    companion object {
        val json = Json {
            isLenient = true
        }
    }
}

// toEpochMilli overflows for instants too far from the epoch; clamp to the extremes instead
private fun Instant.toTimestampMillis() =
    try {
        toEpochMilli()
    } catch (e: ArithmeticException) {
        if (isAfter(Instant.EPOCH))
            Long.MAX_VALUE
        else
            Long.MIN_VALUE
    }
