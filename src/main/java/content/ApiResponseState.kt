/*
 * Wraps an ApiPayload as a content state whose equality, hash and text form all come from that
 * payload alone, so states with equal payloads compare equal.
 */
package content

import app.api.ApiPayload

class ApiResponseState(val apiResponse: ApiPayload) : ContentStateBase() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiResponseState) return false

        if (apiResponse != other.apiResponse) return false

        return true
    }

    override fun hashCode(): Int {
        return apiResponse.hashCode()
    }

    override fun toString(): String {
        return "Response(apiResponse=$apiResponse)"
    }
}
