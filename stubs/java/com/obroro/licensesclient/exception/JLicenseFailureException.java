/*
 * Stand-in for the licence client's failure (stubs/): thrown when the licence is refused.
 */
package com.obroro.licensesclient.exception;

import com.obroro.licensesclient.entity.JErrorResponse;

public class JLicenseFailureException extends Exception {

    public JLicenseFailureException(JErrorResponse error) {
        super(error.toString());
    }
}
