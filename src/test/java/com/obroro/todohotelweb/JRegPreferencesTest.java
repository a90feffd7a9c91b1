/*
 * Covers the manager's settings pages: role permissions, status codes sent to the PMS, the default
 * PMS user, display restrictions and alert times. Each test posts a change, reads the stored value
 * back with SQL and, where a page shows it, checks the model on the next GET. The permission test
 * then logs in a maid to show that saved permissions decide both where login lands and which pages
 * the interceptor lets through. The notification test starts a local HTTP server and points the
 * API_URL property at it, so the scheduler call made after saving can be observed.
 */
package com.obroro.todohotelweb;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.obroro.todohotelcommons.model.JEntity;
import com.obroro.todohotelcommons.model.JHotelPreferences;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.enums.EPermission;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class JRegPreferencesTest extends JWebTest {

    /**
     * Postgres prints booleans as t and f when cast to text, so the seven restriction flags read
     * as one comma-separated string in a fixed order.
     */
    private static final String FLAGS = "concat_ws(',', show_guest_name, clothes_mandatory, minibar_mandatory, checklist_mandatory, hide_minibar_tab,"
            + " hide_clothes_tab, hide_checklist_tab)";

    @Test
    public void permissionPageLeavesTheManagerOutAndTheRoleReachesExactlyTheSavedPages() throws Exception {
        Map<String, Object> model = mvc.perform(get("/permissao").session(managerSession()))
                .andExpect(forwardedUrl("/WEB-INF/views/home/advanced/permission.jsp")).andReturn().getModelAndView().getModel();
        // The role list holds ids 2 and 3 only, and with no roleId the first of them is selected.
        assertEquals(List.of(2L, 3L), ((List<JEntity>) model.get("listRole")).stream().map(JEntity::getId).collect(Collectors.toList()));
        assertEquals(2L, (long) ((JEntity) model.get("roleSelected")).getId());

        // Permissions are posted by their display names and stored as enum names, in the order
        // sent.
        mvc.perform(post("/permissao").param("roleId", "3").param("permissionSelected", "Status dos quartos", "Cadastro de quartos").session(managerSession()))
                .andExpect(redirectedUrl("/permissao?roleId=3&permissionUpdated=true"));
        assertEquals("REGISTER_ROOM_STATUS,REGISTER_ROOM", sqlValue("SELECT permissions FROM role WHERE id = 3"));
        mvc.perform(get("/permissao").param("roleId", "3").param("permissionUpdated", "true").session(managerSession()))
                .andExpect(model().attribute("permissionUpdated", true))
                .andExpect(model().attribute("roleSelectedPermissionsList", List.of(EPermission.REGISTER_ROOM_STATUS, EPermission.REGISTER_ROOM)));

        createUser("maria", JRole.ROOM_MAID);
        // With only those two permissions, login lands on the room register.
        MockHttpSession maid = (MockHttpSession) mvc.perform(post("/home").param("login", "maria").param("password", "maria"))
                .andExpect(redirectedUrl("/cadastro/quarto")).andReturn().getRequest().getSession();
        // Visiting /status makes it the page that later refusals send the maid back to.
        mvc.perform(get("/status").session(maid)).andExpect(forwardedUrl("/WEB-INF/views/home/status.jsp"));
        mvc.perform(get("/cadastro/tipoquarto").session(maid)).andExpect(redirectedUrl("/status?permissionError=true"));
        // The permission page is not among the saved ones, so it is refused like any other.
        mvc.perform(get("/permissao").session(maid)).andExpect(redirectedUrl("/status?permissionError=true"));
    }

    @Test
    public void pmsStatusChangeStoresTheCodeAndRecordsTwoSettingEvents() throws Exception {
        mvc.perform(get("/cadastro/status-pms").session(managerSession())).andExpect(forwardedUrl("/WEB-INF/views/home/registers/status-pms.jsp"))
                .andExpect(model().attributeExists("hotelPreferences", "listAppointedStatus"));
        mvc.perform(post("/cadastro/status-pms").param("id", "5").param("name", "Vago sujo").param("pmsStatus", "VD").session(managerSession()))
                .andExpect(redirectedUrl("/cadastro/status-pms?statusPmsUpdated=true"));
        // Only the pms_status of status 5 is checked; the name posted with it is not read back.
        assertEquals("VD", sqlValue("SELECT pms_status FROM appointed_status WHERE id = 5"));
        sql("UPDATE appointed_status SET pms_status = 'VS' WHERE id = 5");
        // Two SETTING events are expected in id order, one per direction, once the post and the
        // direct update have both run.
        assertEquals("WEB>BACKEND,BACKEND>WEB", sqlValue("SELECT string_agg(origin || '>' || destination, ',' ORDER BY id) FROM event_tracker WHERE module = 'SETTING'"));
    }

    @Test
    public void defaultPmsUserCodeIsSavedAndShown() throws Exception {
        mvc.perform(post("/usuario-padrao").param("code", "PMS7").session(managerSession()))
                .andExpect(redirectedUrl("/usuario-padrao")).andExpect(flash().attribute("pmsUserCodeUpdated", true));
        JHotelPreferences preferences = (JHotelPreferences) mvc.perform(get("/usuario-padrao").session(managerSession()))
                .andExpect(forwardedUrl("/WEB-INF/views/home/registers/default_pms_user.jsp")).andReturn().getModelAndView().getModel().get("hotelPreferences");
        // Saving the code leaves exactly one preferences row.
        assertEquals("PMS7 1", preferences.getDefaultPmsUser() + " " + sqlValue("SELECT COUNT(*) FROM hotel_preferences"));
    }

    @Test
    public void eachRestrictionToggleFlipsItsFlag() throws Exception {
        // With no preferences row the page only sets noHotelPreferences.
        mvc.perform(get("/cadastro/restricao").session(managerSession())).andExpect(model().attribute("noHotelPreferences", true));
        sql("INSERT INTO hotel_preferences (id) VALUES (1)");
        // Action n toggles the nth flag; all start false, so after action n flags 1 to n read t
        // and the rest f, and for action 3 the expected string is "t,t,t,f,f,f,f true".
        for (int action = 1; action <= 7; action++) {
            String answer = mvc.perform(post("/cadastro/restricao/alterar/rt").param("idHotelPreferences", "1").param("action", String.valueOf(action))
                    .session(managerSession())).andReturn().getResponse().getContentAsString();
            // só a opção da ação muda: as de 1 até ela estão ligadas
            assertEquals(("t,".repeat(action) + "f,".repeat(7 - action)).replaceAll(",$", "") + " true",
                    sqlValue("SELECT " + FLAGS + " FROM hotel_preferences") + " " + !answer.isEmpty());
        }
        // Action 1 again switches its flag back and answers with the message for the guest-name
        // restriction.
        mvc.perform(post("/cadastro/restricao/alterar/rt").param("idHotelPreferences", "1").param("action", "1").session(managerSession()))
                .andExpect(content().string("Restrição de exibição do nome de hóspedes para as camareiras foi modificado."));
        mvc.perform(get("/cadastro/restricao").session(managerSession())).andExpect(model().attributeExists("hotelPreferences"));
    }

    @Test
    public void notificationPageCreatesThePreferencesAndSavingAsksTheSchedulerToRefresh() throws Exception {
        List<String> calls = new ArrayList<>();
        // Port 0 lets the system pick a free port, read back below to build the URL.
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", exchange -> {
            calls.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // Length -1 sends a 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        api.start();
        // Kept so the finally block can put the property back.
        Object saved = sqlValue("SELECT value FROM property WHERE key = 'API_URL'");
        try {
            sql("UPDATE property SET value = ? WHERE key = 'API_URL'", "http://127.0.0.1:" + api.getAddress().getPort() + "/api");
            mvc.perform(get("/cadastro/notificacao").session(managerSession())).andExpect(forwardedUrl("/WEB-INF/views/home/registers/notification.jsp"))
                    .andExpect(model().attributeExists("hotelPreferences"));
            // Opening the page creates preferences row 1 when none exists.
            assertEquals(1L, sqlValue("SELECT COUNT(*) FROM hotel_preferences WHERE id = 1"));
            mvc.perform(post("/cadastro/notificacao").param("time", "00:40").param("timeCheckout", "01:15").session(managerSession()))
                    .andExpect(redirectedUrl("/cadastro/notificacao?newAlert=true"));
            // 01:15 becomes 75 × 60,000 = 4,500,000 ms in alert_cleaning_time, and 00:40 becomes
            // 40 × 60,000 = 2,400,000 ms in alert_exit_route_time.
            assertEquals("4500000 2400000", sqlValue("SELECT alert_cleaning_time || ' ' || alert_exit_route_time FROM hotel_preferences"));
            // Saving makes exactly one GET, to the scheduler-update path under the API base URL.
            assertEquals(List.of("GET /api/hotel-preferences/scheduler-update"), calls);
            mvc.perform(get("/cadastro/notificacao").param("newAlert", "true").session(managerSession())).andExpect(model().attribute("newAlert", true));
        } finally {
            // Stopping the server and restoring API_URL run even when an assertion fails.
            api.stop(0);
            sql("UPDATE property SET value = ? WHERE key = 'API_URL'", saved);
        }
    }
}
