/*
 * Turns a decoded hello JSON node into either a Success carrying five optional hash strings or an
 * Error wrapping a TordelorError. parseError looks only at the "error" object and returns null
 * when there is none, so callers can check it before calling parseResult. parseResult reads the
 * hash fields and turns any exception into an Error instead of throwing.
 */
package app.api

import app.json.getNode as node
import app.json.getString as string
import com.fasterxml.jackson.databind.JsonNode

sealed class ApiResult
{
    data class Error
        (
        val tordelorError: TordelorError,
    ) : ApiResult()

    data class Success
        (
        val deployHash: String?,
        val navigationMenuApiHash: String?,
        val userMenuApiHash: String?,
        val siteConfigApiHash: String?,
        val loginHash: String?,
    ) : ApiResult()

    object Factory
    {
        // Returns null when "error" is absent, JSON null or not an object. Otherwise it builds a
        // ServerError, using 0 or empty strings for a missing code, title or message; for example,
        // {"error":{"title":"x"}} gives ServerError(0, "x", ""). An exception becomes an Error
        // built by TordelorErrorFactory.
        fun parseError(hello: JsonNode): Error?
        {
            val tordelorError: TordelorError? = try
            {
                val helloError = hello.get("error")
                val validError = helloError?.takeUnless { error -> error.isNull || ! error.isObject }

                validError?.let {
                    val code = node("code", it)?.asInt() ?: 0
                    val title = string("title", it) ?: ""
                    val message = string("message", it) ?: ""

                    val serverError = ServerError(
                        code,
                        title,
                        message,
                    )

                    serverError
                }
            }
            catch (e: Exception)
            {
                TordelorErrorFactory.from(throwable = e)
            }

            return tordelorError?.let { Error(tordelorError = it) }
        }

        // Whatever string() yields for each key, including null, goes straight into Success. The
        // JSON keys spell "API" in capitals, while the property names do not.
        fun parseResult(hello: JsonNode): ApiResult
        {
            return try
            {
                val deployHash = string("deployHash", hello)
                val navigationMenuApiHash = string("navigationMenuAPIHash", hello)
                val userMenuApiHash = string("userMenuAPIHash", hello)
                val siteConfigApiHash = string("siteConfigAPIHash", hello)
                val loginHash = string("loginHash", hello)

                Success(
                    deployHash = deployHash,
                    navigationMenuApiHash = navigationMenuApiHash,
                    userMenuApiHash = userMenuApiHash,
                    siteConfigApiHash = siteConfigApiHash,
                    loginHash = loginHash,
                )
            }
            catch (e: Exception)
            {
                Error(
                    tordelorError = TordelorErrorFactory.from(throwable = e),
                )
            }
        }
    }
}
