/*
 * Creates and restores database backups by running the PostgreSQL command-line tools as child
 * processes. Both public methods go through run, which adds the connection and user from JConfig,
 * passes the password through the environment and turns any failure into an IllegalStateException
 * that carries the tool's output. The tools are looked up on the PATH of the running process.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.config.JConfig;
import com.obroro.todohotelcommons.util.JBackup;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Backups do banco do programa (configuração db.url) na pasta JBackup.BACKUP_DIR, feitos com o
 * pg_dump no formato próprio do PostgreSQL e restaurados com o pg_restore.
 */
public class JBackupService extends JLogService {

    public JBackupService() {
        super(JBackup.BACKUP_DIR);
        // Creates the folder and its parents if they are missing; createBackup repeats this in
        // case the folder was removed in the meantime.
        dir.mkdirs();
    }

    /** Grava um novo backup do banco na pasta de backups. */
    public void createBackup() {
        dir.mkdirs();
        // The timestamp runs from the year down to the second, so the file names sort by time.
        File file = new File(dir, "todohotel-" + new DateTime().toString("yyyy-MM-dd-HHmmss") + ".backup");
        run("pg_dump", "--format=custom", "--file=" + file.getAbsolutePath());
    }

    /** Troca o conteúdo do banco pelo do arquivo de backup dado. */
    public void restore(File file) {
        // --clean with --if-exists drops each object before recreating it and doesn't fail on
        // missing objects, --no-owner skips ownership changes, and --single-transaction rolls back
        // the whole restore on any error.
        run("pg_restore", "--clean", "--if-exists", "--no-owner", "--single-transaction", file.getAbsolutePath());
    }

    private static void run(String... command) {
        JConfig config = JConfig.getInstance();
        List<String> args = new ArrayList<>(Arrays.asList(command));
        // The JDBC URL without its jdbc: prefix is a PostgreSQL connection URI, which both tools
        // accept as dbname.
        args.add("--dbname=" + config.get("db.url").replaceFirst("^jdbc:", ""));
        args.add("--username=" + config.get("db.user"));
        ProcessBuilder builder = new ProcessBuilder(args).redirectErrorStream(true);
        // The password is passed in PGPASSWORD and never appears on the command line; a missing
        // setting becomes an empty value.
        builder.environment().put("PGPASSWORD", config.get("db.password") == null ? "" : config.get("db.password"));
        try {
            Process process = builder.start();
            // stderr is merged into stdout and read to the end before waitFor, so the child can't
            // stall on a full pipe and the error text is ready for the exception.
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IllegalStateException(command[0] + " falhou: " + output);
            }
        } catch (IOException ex) {
            throw new IllegalStateException(command[0] + " não pôde ser executado: " + ex.getMessage(), ex);
        } catch (InterruptedException ex) {
            // Sets the interrupt flag again before turning the interruption into an unchecked
            // exception.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(command[0] + " interrompido", ex);
        }
    }
}
