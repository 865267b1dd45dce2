/*
 * Maps an HTTP status code to its category by its hundreds digit alone.
 */
package com.quadarix.core;

/**
 * Sorts an HTTP status code into its class.
 */
final class ResponseStatusMapper {
    private ResponseStatusMapper() {
    }

    static HttpStatusCategory fromStatusCode(int code) {
        // Integer division keeps only the hundreds digit. For example, 404 gives 4 (CLIENT_ERROR),
        // while 99 gives 0 and 600 gives 6, both UNKNOWN, and -404 gives -4, also UNKNOWN.
        switch (code / 100) {
            case 1:
                return HttpStatusCategory.INFORMATION;
            case 2:
                return HttpStatusCategory.SUCCESS;
            case 3:
                return HttpStatusCategory.REDIRECTION;
            case 4:
                return HttpStatusCategory.CLIENT_ERROR;
            case 5:
                return HttpStatusCategory.SERVER_ERROR;
            default:
                return HttpStatusCategory.UNKNOWN;
        }
    }
}
