package com.obroro.todohotelweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.obroro.todohotelcommons.model.JAlert;
import com.obroro.todohotelcommons.model.JEventTracker;
import com.obroro.todohotelcommons.model.JInspectionRegister;
import com.obroro.todohotelcommons.model.JRole;

import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class JEventReportsTest extends JWebTest {

    private static final long NOW = System.currentTimeMillis();
    private static final String TODAY = new DateTime().toString("dd/MM/yyyy");

    private MockHttpSession session;

    private Object read(MockHttpServletRequestBuilder request, String name) throws Exception {
        if (session == null) {
            session = managerSession();
        }
        return mvc.perform(request.session(session)).andReturn().getModelAndView().getModel().get(name);
    }

    private String pdf(String url) throws Exception {
        String body = mvc.perform(get(url).session(session)).andReturn().getResponse().getContentAsString();
        assertTrue(body.startsWith("%PDF"));
        return body;
    }

    @Test
    public void alertReportListsTheChosenDaysAndPrintsRowsAndTotal() throws Exception {
        sql("INSERT INTO alert (description, date_time) VALUES ('hoje', ?), ('ontem', ?), ('antigo', ?)", NOW, NOW - 86400000L, NOW - 10 * 86400000L);
        List<JAlert> today = (List<JAlert>) read(get("/relatorio/alerta"), "listJAlert");
        assertEquals("hoje", today.get(0).getDescription());
        assertEquals(1, today.size());
        assertEquals(1, ((List<?>) read(get("/relatorio/alerta").param("optDate", "0"), "listJAlert")).size());
        assertEquals(3, ((List<?>) read(get("/relatorio/alerta").param("optDate", "2").param("filterDateS_String", "01/01/2000")
                .param("filterDateF_String", TODAY), "listJAlert")).size());
        pdf("/relatorio/alerta-pdf");
        pdf("/relatorio/alerta-pdf-total");
        mvc.perform(get("/relatorio/alerta").session(session).param("optDate", "2").param("filterDateS_String", "01/01/2000")
                .param("filterDateF_String", "01/01/2999")).andExpect(forwardedUrl("/WEB-INF/views/home/reports/alert.jsp"))
                .andExpect(model().attribute("dateFinishInvalid", true)).andExpect(model().attribute("amountAlert", 2));
    }

    @Test
    public void inspectionReportListsTheInspectionsRecordedOnTheInspectionPage() throws Exception {
        sql("INSERT INTO room (number, cleaning_status, room_status) VALUES ('101', 'DIRTY', 'VACANT')");
        sql("INSERT INTO cleaning_ticket (room_id, user_id, cleaning_status, appointed_status_id, created_time, inspection) VALUES (1, ?, 'WAITING_RELEASE', 2, ?, TRUE)",
                createUser("maid", JRole.ROOM_MAID), NOW);
        read(post("/inspecao").param("cleaningTicketId", "1"), "x");
        List<JInspectionRegister> list = (List<JInspectionRegister>) read(get("/relatorio/inspecao"), "listInspectionRegister");
        assertEquals("101 true", list.get(0).getRoom().getNumber() + " " + list.get(0).isInspectionAccepted());
        assertEquals(0, ((List<?>) read(get("/relatorio/inspecao").param("optDate", "0"), "listInspectionRegister")).size());
    }

    @Test
    public void eventTrackerFiltersByResponsibleRoomModuleOriginDestinationAndImei() throws Exception {
        String insert = "INSERT INTO event_tracker (date_time, room_number, module, user_id, description, origin, destination, imei, created_on)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, 'WEB')";
        sql(insert, NOW, "101", "SETTING", 1L, "a", "WEB", "BACKEND", null);
        sql(insert, NOW, "102", "TRANSMISSION", null, "b", "ROOM_MAID", "GUEST_CENTER", "imei1");
        sql(insert, NOW - 86400000L, "101", "ERROR", null, "c", "WEB", "BACKEND", null);
        String[][] filters = {{}, {"filterResponsible", "1"}, {"filterResponsible", "2"}, {"filterResponsible", "3", "filterResponsibleName", "Administrador"},
            {"filterRoom", "102"}, {"filterModule", "4"}, {"filterModule", "5", "filterModule", "0"}, {"filterOrigin", "5"}, {"filterDestination", "2"},
            {"filterImei", "imei1"}, {"optDate", "0"}};
        String found = "";
        for (String[] filter : filters) {
            MockHttpServletRequestBuilder request = get("/relatorio/rastreador-de-eventos");
            for (int i = 0; i < filter.length; i += 2) {
                request.param(filter[i], filter[i + 1]);
            }
            found += ((List<JEventTracker>) read(request, "listEventTracker")).stream().map(JEventTracker::getDescription).collect(Collectors.joining()) + " ";
        }
        assertEquals("ba b a a b a ba b a b c ", found);
    }
}
