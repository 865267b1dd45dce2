/*
 * Declares a single suspending source for the session token; the token's type is left open as
 * Any?.
 */
package auth

/**
 * The user session's token source, as the API sequencer's factory names it
 * (ServiceLocatorFactory: a suspending reference to getToken). No file of the tree makes a user
 * session yet, and the sequencer holds the reference without calling it.
 */
interface TokenProvider {
    suspend fun getToken(): Any?
}
