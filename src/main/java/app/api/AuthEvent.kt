/*
 * Extension checks that classify an API payload by its type and login success flag.
 */
package app.api

fun ApiPayload.isLogout(): Boolean = type == ApiPayload.Type.LOGOUT

fun ApiPayload.isLoginSucceeded(): Boolean =
    type == ApiPayload.Type.LOGIN && succeeded

fun ApiPayload.isLoginFailed(): Boolean =
    type == ApiPayload.Type.LOGIN && !succeeded
