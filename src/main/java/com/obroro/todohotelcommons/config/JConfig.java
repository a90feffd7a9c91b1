package com.obroro.todohotelcommons.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Configurações do programa, lidas do arquivo todohotel.properties. Uma propriedade de sistema
 * de mesmo nome tem precedência sobre o valor do arquivo.
 */
public class JConfig {

    private static final JConfig INSTANCE = new JConfig();

    private final Properties properties = new Properties();

    private JConfig() {
        try (InputStream in = JConfig.class.getResourceAsStream("/todohotel.properties")) {
            properties.load(in);
        } catch (IOException ex) {
            throw new IllegalStateException("Falha ao ler todohotel.properties", ex);
        }
    }

    public static JConfig getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        // The file value is only the default for System.getProperty, so a -Dkey=value on the
        // command line overrides it. A key found in neither place gives null.
        return System.getProperty(key, properties.getProperty(key));
    }

    public String getProjectVersion() {
        return get("project.version");
    }

    public static String getWebLogsDir() {
        return INSTANCE.get("logs.web.dir");
    }

    public static String getApiLogsDir() {
        return INSTANCE.get("logs.api.dir");
    }

    public static String getJettyLogsDir() {
        return INSTANCE.get("logs.jetty.dir");
    }

    /** Comando que reinicia o serviço do programa. */
    public static String getRestartCommand() {
        return INSTANCE.get("server.restart.command");
    }
}
