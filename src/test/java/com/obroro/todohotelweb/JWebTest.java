/*
 * Supplies the shared fixture for the web tests: Spring loads the program's servlet configuration,
 * MockMvc drives its controllers, and the database is reset so each test begins from the same
 * rows. The schema is dropped once when the class loads; before each test every other table is
 * truncated with its identity restarted, users other than id 1 are deleted, role permissions are
 * cleared and the inspection module is turned off. sql and sqlValue run statements with positional
 * parameters, and createUser and sessionOf build users and logged-in sessions on top of them.
 */
package com.obroro.todohotelweb;

import com.obroro.todohotelcommons.config.JConfig;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JDatabase;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelweb.util.JPermissionUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Base dos testes: o programa com a sua configuração Spring sobre o banco de testes, que é
 * recriado uma vez por execução e esvaziado antes de cada teste.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("file:src/main/webapp/WEB-INF/todohotelweb-servlet.xml")
public abstract class JWebTest {

    /** Tabelas que ficam entre os testes; as demais são esvaziadas antes de cada teste. */
    private static final String KEPT_TABLES = "'role', 'hotel_unit', 'users', 'property', 'appointed_status'";

    static {
        JConfig config = JConfig.getInstance();
        try (Connection connection = DriverManager.getConnection(config.get("db.url"), config.get("db.user"), config.get("db.password"));
             Statement statement = connection.createStatement()) {
            // Dropping the whole schema leaves the program to rebuild its tables on its next
            // connection.
            statement.execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public;");
        } catch (Exception ex) {
            // banco ainda não existe: o programa o cria na primeira conexão
        }
    }

    @Autowired
    protected WebApplicationContext context;

    protected MockMvc mvc;

    @Before
    public void setUpProgram() {
        // Built before the cleanup, though it sends no requests until a test runs.
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
        // RESTART IDENTITY makes ids start again at 1, which the tests rely on; CASCADE lets
        // tables referenced by foreign keys be truncated too.
        sql("DO $$ BEGIN EXECUTE (SELECT 'TRUNCATE ' || string_agg(quote_ident(tablename), ', ') || ' RESTART IDENTITY CASCADE'"
                + " FROM pg_tables WHERE schemaname = 'public' AND tablename NOT IN (" + KEPT_TABLES + ")); END $$");
        // User 1 is the one managerSession logs in, so it is kept.
        sql("DELETE FROM users WHERE id <> 1");
        sql("UPDATE role SET permissions = ''");
        // Each test starts with the module off and permissions empty, whatever an earlier test
        // left.
        sql("UPDATE property SET value = '0' WHERE key = 'INSPECTION_MODULE'");
    }

    protected static int sql(String sql, Object... params) {
        return JDatabase.with(connection -> {
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) {
                    // JDBC parameters are numbered from 1, so params[0] binds to the first "?".
                    ps.setObject(i + 1, params[i]);
                }
                // Returns the row count, which is zero for DDL and DO blocks.
                return ps.executeUpdate();
            }
        });
    }

    protected static Object sqlValue(String sql, Object... params) {
        return JDatabase.with(connection -> {
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) {
                    ps.setObject(i + 1, params[i]);
                }
                try (ResultSet rs = ps.executeQuery()) {
                    // Gives the first column of the first row, or null when nothing matches.
                    return rs.next() ? rs.getObject(1) : null;
                }
            }
        });
    }

    /** Cria um usuário com o papel dado e devolve o seu id. */
    protected static long createUser(String login, long roleId) {
        // The display name is "Usuário " plus the login, which is the text the reports print.
        sql("INSERT INTO users (name, login, password, role_id) VALUES (?, ?, ?, ?)", "Usuário " + login, login,
                com.obroro.todohotelmodel.model.service.JUserService.hash(login), roleId);
        // The id is read back by login and cast to Long, so the column must come back as a long
        // value.
        return (Long) sqlValue("SELECT id FROM users WHERE login = ?", login);
    }

    /** Uma sessão com o usuário dado logado, como o login a deixa. */
    protected static MockHttpSession sessionOf(long userId) throws Exception {
        JUser user = JServiceLocator.getUserService().readById(userId);
        // Every session is tied to hotel unit 1.
        user.setHotelUnit(JServiceLocator.getHotelUnitService().readById(1L));
        JPermissionUtils.setUserPermission(user);
        MockHttpSession session = new MockHttpSession();
        // The controllers find the logged user under "userLogged".
        session.setAttribute("userLogged", user);
        return session;
    }

    protected static MockHttpSession managerSession() throws Exception {
        return sessionOf(1L);
    }
}
