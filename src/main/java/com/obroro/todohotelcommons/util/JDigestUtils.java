/*
 * Reads the server's SSL certificate text from the file named by ssl.certificate.file, turning
 * every failure into null instead of an exception.
 */
package com.obroro.todohotelcommons.util;

import com.obroro.todohotelcommons.config.JConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class JDigestUtils {

    private JDigestUtils() {
    }

    /**
     * Texto do certificado SSL do servidor, lido do arquivo da configuração ssl.certificate.file.
     *
     * @return O certificado, ou null se não houver arquivo configurado ou legível.
     */
    public static String getSSLCertificate() {
        String name = JConfig.getInstance().get("ssl.certificate.file");
        // Unset or empty setting: there is no file to read.
        if (name == null || name.isEmpty()) {
            return null;
        }
        Path file = Paths.get(name);
        try {
            // Directories and missing paths give null without an attempt to read; otherwise the
            // whole file is decoded as UTF-8.
            return Files.isRegularFile(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : null;
        } catch (IOException ex) {
            // Read errors also give null, so callers cannot tell them from an unset setting.
            return null;
        }
    }
}
