/*
 * Reads the standard servlet error-dispatch request attributes (status code, message and
 * exception) and maps a status code to a short message for error pages.
 */
package com.obroro.todohotelweb.util;

import javax.servlet.http.HttpServletRequest;

public class JErrorUtils {

    /**
     * Outside an error dispatch (an exception handled by a controller advice) the attribute is
     * absent and the code is 500.
     */
    public static int getErrorCode(HttpServletRequest httpRequest) {
        Integer code = (Integer) httpRequest.getAttribute("javax.servlet.error.status_code");
        return code == null ? 500 : code;
    }

    /**
     * Returns null when the request carries no error message attribute.
     */
    public static String getMessageError(HttpServletRequest httpRequest) {
        return (String) httpRequest.getAttribute("javax.servlet.error.message");
    }

    /**
     * Gives the exception's toString(), its class name and message, or null when none was
     * recorded.
     */
    public static String getException(HttpServletRequest httpRequest) {
        Throwable exception = (Throwable) httpRequest.getAttribute("javax.servlet.error.exception");
        return exception == null ? null : exception.toString();
    }

    /**
     * Only 400, 401, 404, 405 and 500 have their own text; any other code, such as 403, yields
     * Unknown Error.
     */
    public static String getErrorShortMessage(int httpErrorCode) {

        String errorShort;

        switch (httpErrorCode) {
            case 400:
                errorShort = "Http Error Code (400). Bad Request.";
                break;
            case 401:
                errorShort = "Http Error Code (401). Unauthorized.";
                break;
            case 404:
                errorShort = "Http Error Code (404). Resource not found.";
                break;

            case 405:
                errorShort = "Method Not Allowed (405).";
                break;

            case 500:
                errorShort = "Http Error Code (500). Internal Server Error.";
                break;
            default:
                errorShort = "Unknown Error.";
                break;
        }

        return errorShort;
    }
}
