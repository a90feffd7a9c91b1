package com.obroro.todohotelweb.util;

import javax.servlet.http.HttpServletRequest;

public class JErrorUtils {

    /**
     * Only works during an error dispatch. If the attribute is absent, unboxing null throws
     * NullPointerException.
     */
    public static int getErrorCode(HttpServletRequest httpRequest) {
        return (Integer) httpRequest.getAttribute("javax.servlet.error.status_code");
    }

    public static String getMessageError(HttpServletRequest httpRequest) {
        return (String) httpRequest.getAttribute("javax.servlet.error.message");
    }

    public static String getException(HttpServletRequest httpRequest) {
        return (String) httpRequest.getAttribute("javax.servlet.error.exception");
    }

    /**
     * Codes not listed get "Unknown Error." The 405 text has a different format from the others.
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
