/*
 * Hands out PostgreSQL connections from a shared queue of idle ones, running work through with.
 * The first acquire runs initialize once: it connects, creating the database if that fails,
 * executes db/schema.sql, then marks setup as ready. Successful work returns its connection to the
 * queue for reuse, while failed work closes it. Settings come from db.url, db.user and db.password
 * on every connection.
 */
package com.obroro.todohotelmodel.model;

import com.obroro.todohotelcommons.config.JConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Conexões com o PostgreSQL. Na primeira conexão cria o banco, se faltar, e executa
 * db/schema.sql, que cria as tabelas que faltam e insere os registros iniciais.
 */
public final class JDatabase {

    public interface Work<R> {
        R run(Connection connection) throws SQLException;
    }

    /**
     * Unbounded idle pool; when it is empty, acquire opens a new connection.
     */
    private static final ConcurrentLinkedQueue<Connection> IDLE = new ConcurrentLinkedQueue<>();
    /**
     * Volatile so the unlocked check in acquire sees the value set at the end of initialize.
     */
    private static volatile boolean ready = false;

    private JDatabase() {
    }

    public static <R> R with(Work<R> work) {
        Connection connection = acquire();
        try {
            R result = work.run(connection);
            // A connection goes back to the queue only after run succeeds.
            IDLE.offer(connection);
            return result;
        } catch (SQLException ex) {
            close(connection);
            // SQLException is wrapped, so callers of with see only unchecked exceptions.
            throw new IllegalStateException(ex.getMessage(), ex);
        } catch (RuntimeException ex) {
            close(connection);
            throw ex;
        }
    }

    private static Connection acquire() {
        if (!ready) {
            initialize();
        }
        Connection connection = IDLE.poll();
        return connection != null ? connection : open(url());
    }

    private static synchronized void initialize() {
        // Second check under the lock: threads that waited behind the first initializer return
        // here.
        if (ready) {
            return;
        }
        Connection connection;
        try {
            Class.forName("org.postgresql.Driver");
            connection = DriverManager.getConnection(url(), user(), password());
        } catch (ClassNotFoundException | SQLException ex) {
            createDatabase();
            connection = open(url());
        }
        try (Statement statement = connection.createStatement();
             InputStream in = JDatabase.class.getResourceAsStream("/db/schema.sql")) {
            // The whole script runs in one execute call on the first use in each process, so it
            // must tolerate tables that already exist.
            statement.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (SQLException | IOException ex) {
            throw new IllegalStateException("Falha ao criar as tabelas: " + ex.getMessage(), ex);
        }
        // The setup connection joins the pool before ready is set, so it is the first one reused.
        IDLE.offer(connection);
        ready = true;
    }

    /** Cria o banco da url configurada pelo banco "postgres" do mesmo servidor. */
    private static void createDatabase() {
        String url = url();
        int slash = url.lastIndexOf('/');
        // E.g. a url ending in /hotel?ssl=true gives the name hotel; the admin url keeps
        // everything up to the last slash and appends postgres, so query options are dropped.
        String name = url.substring(slash + 1).replaceAll("\\?.*", "");
        try (Connection connection = open(url.substring(0, slash + 1) + "postgres");
             Statement statement = connection.createStatement()) {
            // Double quotes are stripped from the name before it is quoted as an identifier.
            statement.execute("CREATE DATABASE \"" + name.replace("\"", "") + "\"");
        } catch (SQLException ex) {
            throw new IllegalStateException("Falha ao criar o banco " + name + ": " + ex.getMessage(), ex);
        }
    }

    private static Connection open(String url) {
        try {
            return DriverManager.getConnection(url, user(), password());
        } catch (SQLException ex) {
            throw new IllegalStateException("Falha ao conectar em " + url + ": " + ex.getMessage(), ex);
        }
    }

    private static void close(Connection connection) {
        try {
            connection.close();
        } catch (SQLException ignored) {
            // a conexão já está perdida
        }
    }

    private static String url() {
        return JConfig.getInstance().get("db.url");
    }

    private static String user() {
        return JConfig.getInstance().get("db.user");
    }

    private static String password() {
        return JConfig.getInstance().get("db.password");
    }
}
