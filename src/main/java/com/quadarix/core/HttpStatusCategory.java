/*
 * HTTP status classes, plus UNKNOWN.
 */
package com.quadarix.core;

enum HttpStatusCategory {
    INFORMATION,
    SUCCESS,
    REDIRECTION,
    CLIENT_ERROR,
    SERVER_ERROR,
    UNKNOWN
}
