/*
 * Pairs the parsed login URL with the URL whose request led to it. Equality and the hash code use
 * both fields, and a null initiating URL hashes as 0. Two instances with equal fields are
 * therefore equal and hash alike.
 */
package app.network

import link.ParsedUrl

class LoginRedirect(
    val loginUrl: ParsedUrl,

    val initiatingUrl: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoginRedirect) return false

        if (initiatingUrl != other.initiatingUrl) return false
        if (loginUrl != other.loginUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = initiatingUrl?.hashCode() ?: 0
        result = 31 * result + loginUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "LoginRedirect(initiatingUrl=$initiatingUrl, loginUrl=$loginUrl)"
    }


}
