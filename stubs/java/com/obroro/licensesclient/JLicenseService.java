/*
 * Stand-in for the licence server's client (stubs/). It always refuses: checkLicense throws and
 * every scheduled verification calls the failure callback. Nothing makes it pass.
 */
package com.obroro.licensesclient;

import com.obroro.licensesclient.entity.JErrorResponse;
import com.obroro.licensesclient.entity.JLicense;
import com.obroro.licensesclient.exception.JLicenseFailureException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Consumer;
import java.util.zip.CRC32;

public class JLicenseService {

    private static final long VERIFICATION_PERIOD = 60 * 60 * 1000L;
    private static final JErrorResponse REFUSAL = new JErrorResponse(1, "Licença não encontrada: servidor de licenças indisponível");

    private final String applicationId;

    JLicenseService(String applicationId) {
        this.applicationId = applicationId;
    }

    /** Serial desta instalação, tirado do nome da máquina e da aplicação. */
    public String getSerial() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ex) {
            host = "localhost";
        }
        CRC32 crc = new CRC32();
        crc.update((host + "/" + applicationId).getBytes(StandardCharsets.UTF_8));
        return String.format("%08X", crc.getValue());
    }

    public JLicense checkLicense(String productCode) throws JLicenseFailureException {
        throw new JLicenseFailureException(REFUSAL);
    }

    public void scheduleVerification(String productCode, Consumer<JLicense> onSuccess, Consumer<JErrorResponse> onFailure) {
        new Timer("license-verification", true).schedule(new TimerTask() {
            @Override
            public void run() {
                onFailure.accept(REFUSAL);
            }
        }, VERIFICATION_PERIOD, VERIFICATION_PERIOD);
    }
}
