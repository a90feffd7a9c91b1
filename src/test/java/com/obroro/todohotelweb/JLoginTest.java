package com.obroro.todohotelweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.obroro.todohotelcommons.config.JConfig;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EPermission;
import com.obroro.todohotelweb.config.JInterceptor;
import com.obroro.todohotelweb.util.JPermissionUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

public class JLoginTest extends JWebTest {

    @Test
    public void rootRedirectsToHomeWhichShowsTheLoginFormWithTheStoredLogin() throws Exception {
        // An empty path is only a redirect; the login form itself is served by /home.
        mvc.perform(get("/")).andExpect(redirectedUrl("/home"));

        // The loginStored cookie is echoed into the model and turns on the remember option.
        MvcResult result = mvc.perform(get("/home").cookie(new Cookie("loginStored", "maria")))
                .andExpect(forwardedUrl("/WEB-INF/views/home/login.jsp"))
                .andExpect(model().attribute("loginStored", "maria"))
                .andExpect(model().attribute("activeRemember", true))
                .andReturn();
        // The home request also fills the session with the project version and a non-empty server
        // serial.
        assertEquals(JConfig.getInstance().getProjectVersion(), result.getRequest().getSession().getAttribute("versionWebApp"));
        assertTrue(((String) result.getRequest().getSession().getAttribute("serverSerial")).length() > 0);
    }

    @Test
    public void managerLoginKeepsTheUserInTheSessionAndRemembersTheLogin() throws Exception {
        MockHttpSession before = new MockHttpSession();
        String idBefore = before.getId();
        // The login has surrounding spaces, so matching "admin" proves it is trimmed;
        // remember=true keeps the cookie for 7*24*60*60 = 604800 seconds.
        MvcResult result = mvc.perform(post("/home").session(before).param("login", "  admin ").param("password", "admin").param("remember", "true"))
                .andExpect(redirectedUrl("/dashboard"))
                .andExpect(cookie().value("loginStored", "admin"))
                .andExpect(cookie().maxAge("loginStored", 7 * 24 * 60 * 60))
                .andReturn();
        JUser user = (JUser) result.getRequest().getSession().getAttribute("userLogged");
        assertEquals("Hotel", user.getHotelUnit().getName());
        assertEquals(Boolean.TRUE, user.getPermissionMap().get("all"));
        // A different session id after login means the pre-login session was replaced rather than
        // reused.
        assertNotEquals(idBefore, result.getRequest().getSession().getId());

        // Logging in without remember sends the cookie back with max age 0, which makes the
        // browser drop it.
        mvc.perform(post("/home").param("login", "admin").param("password", "admin"))
                .andExpect(cookie().maxAge("loginStored", 0));
    }

    @Test
    public void wrongPasswordAndUnknownLoginAreRefused() throws Exception {
        // A bad password and an unknown login get the same redirect, so the response does not tell
        // which one failed.
        mvc.perform(post("/home").param("login", "admin").param("password", "errada")).andExpect(redirectedUrl("/home?noUser=true"));
        mvc.perform(post("/home").param("login", "ninguem").param("password", "admin")).andExpect(redirectedUrl("/home?noUser=true"));
        mvc.perform(get("/home").param("noUser", "true")).andExpect(model().attribute("noUser", true));
    }

    @Test
    public void logoutEmptiesTheSession() throws Exception {
        MockHttpSession session = managerSession();
        mvc.perform(get("/logout").session(session)).andExpect(redirectedUrl("/home"));
        assertNull(session.getAttribute("userLogged"));
    }

    /** Passes the request through the access interceptor; answers where it redirects, or null when it lets it pass. */
    private static String intercept(String uri, MockHttpSession session) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
        request.setContextPath("/todohotelweb");
        request.setSession(session);
        MockHttpServletResponse response = new MockHttpServletResponse();
        boolean passed = new JInterceptor().preHandle(request, response, null);
        assertEquals(passed, response.getRedirectedUrl() == null);
        return response.getRedirectedUrl();
    }

    @Test
    public void pagesNeedALoginAndThePermissionOfTheRole() throws Exception {
        // An empty session has no userLogged, so any page goes back to the login page.
        assertEquals("/todohotelweb/home", intercept("/todohotelweb/dashboard", new MockHttpSession()));
        // Caminhos que só contêm o nome de uma pasta de recursos ou de uma rota livre também pedem o login.
        mvc.perform(get("/propriedades-hotel/backup/notes.json/file")).andExpect(redirectedUrl("/todohotelweb/home"));
        mvc.perform(get("/propriedades-hotel/backup/firebase/file")).andExpect(redirectedUrl("/todohotelweb/home"));

        // Must run before the maid logs in, since the permission map is built at login.
        sql("UPDATE role SET permissions = 'ALERTS,REPORT_ALERT' WHERE id = ?", JRole.ROOM_MAID);
        long maid = createUser("camareira", JRole.ROOM_MAID);
        // With only the alert permissions, login lands on /alertas instead of /dashboard.
        mvc.perform(post("/home").param("login", "camareira").param("password", "camareira")).andExpect(redirectedUrl("/alertas"));

        MockHttpSession session = sessionOf(maid);
        // currentURL is the page a refused request is sent back to, with permissionError=true
        // appended.
        session.setAttribute("currentURL", "/todohotelweb/alertas");
        assertNull(intercept("/todohotelweb/relatorio/alerta", session));
        assertEquals("/todohotelweb/alertas?permissionError=true", intercept("/todohotelweb/dashboard", session));
        // The refusal is also left in the session as a flag.
        assertEquals(Boolean.TRUE, session.getAttribute("permissionError"));
    }

    @Test
    public void distributionIsRefusedWhileTheLicenceIsNotValid() throws Exception {
        MockHttpSession session = managerSession();
        // Even the manager is sent to the login page while the licence is not valid, and /home
        // then puts a description of the licence error in a request attribute.
        assertEquals("/todohotelweb/home", intercept("/todohotelweb/processo-distribuicao/realizar-distribuicao", session));
        mvc.perform(get("/home").session(session)).andExpect(result ->
                assertTrue(((String) result.getRequest().getAttribute("licenseErrorDescription")).length() > 0));
    }

    @Test
    public void userOneIsRefusedTheMessagingOthersGetIt() throws Exception {
        MockHttpSession session = managerSession();
        session.setAttribute("currentURL", "/todohotelweb/dashboard");
        // The manager session is the one refused here; a freshly created housekeeper passes.
        assertEquals("/todohotelweb/dashboard?permissionError=true", intercept("/todohotelweb/mensageria", session));
        assertNull(intercept("/todohotelweb/mensageria", sessionOf(createUser("governanta", JRole.HOUSEKEEPER))));
    }

    @Test
    public void errorPagesShowTheCodeAndControllerExceptionsAreRecorded() throws Exception {
        // The servlet error attributes are set by hand, as a container would set them when
        // forwarding to /errors.
        mvc.perform(get("/errors").requestAttr("javax.servlet.error.status_code", 404))
                .andExpect(forwardedUrl("/WEB-INF/views/error/errors.jsp"))
                .andExpect(model().attribute("errorShort", "Http Error Code (404). Resource not found."));

        mvc.perform(get("/errors").requestAttr("javax.servlet.error.status_code", 500).requestAttr("javax.servlet.error.exception", new IllegalStateException("falhou")))
                .andExpect(model().attribute("errorException", "java.lang.IllegalStateException: falhou"));

        // sem login, login.trim() falha dentro do controlador
        mvc.perform(post("/home").param("password", "x")).andExpect(forwardedUrl("/WEB-INF/views/error/generic_error.jsp"));
        // The failing controller call must leave exactly one ERROR event.
        assertEquals(1L, sqlValue("SELECT COUNT(*) FROM event_tracker WHERE module = 'ERROR'"));
    }

    @Test
    public void licenceVerifierSavesTheSerialAndStartsTheWebLog() {
        // The licence verifier has already stored a serial and created the web log file; this test
        // makes no request of its own.
        assertTrue(((String) sqlValue("SELECT value FROM property WHERE key = 'SERVER_SERIAL'")).length() > 0);
        assertTrue(new File(JConfig.getWebLogsDir(), "todo-web-logs.log").exists());
    }

    @Test
    public void firstPageIsThePermittedPageWithTheLowestWeight() {
        // Only the permission map matters here; its keys are each page's URL.
        JUser user = new JUser(5L);
        Map<String, Boolean> permissions = new HashMap<>();
        permissions.put(EPermission.REPORT_NOTES.getUrl(), true);
        permissions.put(EPermission.INSPECTION.getUrl(), true);
        permissions.put(EPermission.REGISTER_ROOM.getUrl(), true);
        user.setPermissionMap(permissions);
        // Of the three permitted pages, inspection has the lowest weight, so its URL is chosen.
        assertEquals("inspecao", JPermissionUtils.firstPageAccordingToPermission(user));

        user.setPermissionMap(new HashMap<>());
        // With no permitted page, the dashboard is the fallback.
        assertEquals("dashboard", JPermissionUtils.firstPageAccordingToPermission(user));
    }
}
