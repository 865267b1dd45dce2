/*
 * A login state that carries a HelloApiResponse. Two instances are equal and hash alike exactly
 * when their hello responses are equal.
 */
package content

import app.api.HelloApiResponse

internal class AuthSuccessLoginRequired(val hello: HelloApiResponse) : LoginState() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthSuccessLoginRequired) return false

        if (hello != other.hello) return false

        return true
    }

    override fun hashCode(): Int {
        return hello.hashCode()
    }

    override fun toString(): String {
        return "AuthSuccessLoginRequired(hello=$hello)"
    }
}
