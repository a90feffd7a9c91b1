/*
 * Adds a daily rolling log4j file appender to the root logger for a given folder and name. A
 * single shared instance remembers each file's absolute path, and start() is synchronized, so
 * repeat calls for the same file add no second appender. A file that fails to open is forgotten,
 * so a later call can try again.
 */
package com.obroro.todohotelweb.util;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Liga o log4j a um arquivo de log numa pasta; cada par pasta e nome é ligado uma vez só.
 */
public class JLoggerUtil {

    private static final JLoggerUtil INSTANCE = new JLoggerUtil();

    /**
     * The absolute paths of the files already set up; it is read and changed only inside the
     * synchronized start().
     */
    private final Set<String> started = new HashSet<>();

    public static JLoggerUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void start(String dir, String name) {
        File file = new File(dir, name + ".log");
        // Set.add returns false when the path is already there, so a second call returns at once.
        if (!started.add(file.getAbsolutePath())) {
            return;
        }
        // Creates any missing folders before the appender opens the file.
        file.getParentFile().mkdirs();
        try {
            DailyRollingFileAppender appender = new DailyRollingFileAppender(
                    new PatternLayout("%d{dd/MM/yyyy HH:mm:ss} %-5p %c{1} - %m%n"), file.getAbsolutePath(), "'.'yyyy-MM-dd");
            appender.setName(name);
            Logger.getRootLogger().addAppender(appender);
        } catch (IOException ex) {
            // The path is removed so the set does not claim a file that never opened.
            started.remove(file.getAbsolutePath());
            Logger.getLogger(JLoggerUtil.class).error("Falha ao abrir o log " + file, ex);
        }
    }
}
