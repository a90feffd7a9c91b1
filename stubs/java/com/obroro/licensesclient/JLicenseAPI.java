/*
 * Stand-in for the licence server's client library (stubs/). The real client asks a remote
 * licence server; this one has no server behind it and always refuses: see JLicenseService.
 */
package com.obroro.licensesclient;

public class JLicenseAPI {

    public JLicenseService getLicenseService(String applicationId) {
        return new JLicenseService(applicationId);
    }
}
