/*
 * Exercises the report pages through the full program with a manager session: alerts, inspections,
 * the event tracker, manual status changes, room transfers and occupation. Rows are inserted by
 * SQL, or produced by posting to the program's own inspection, check-in, status change, exchange
 * and checkout pages, before a report is read. read creates one manager session the first time it
 * is called and reuses it for every later request, pdf included. each runs several filter sets
 * against one list and joins the results into a single string to compare.
 */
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
import com.obroro.todohotelcommons.model.JOccupation;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoomEvent;
import com.obroro.todohotelcommons.model.JRoomTransfer;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class JEventReportsTest extends JWebTest {

    /**
     * Taken once when the class loads; times are in milliseconds, and one day is 86400000.
     */
    private static final long NOW = System.currentTimeMillis();
    /**
     * Today in the dd/MM/yyyy form the date filters take.
     */
    private static final String TODAY = new DateTime().toString("dd/MM/yyyy");

    /**
     * Created by the first read. pdf uses it directly, so each test calls read before pdf.
     */
    private MockHttpSession session;

    private Object read(MockHttpServletRequestBuilder request, String name) throws Exception {
        if (session == null) {
            session = managerSession();
        }
        // Returns one model attribute; posts also go through here with a name like "x", only so
        // that they run with the shared session.
        return mvc.perform(request.session(session)).andReturn().getModelAndView().getModel().get(name);
    }

    private String pdf(String url) throws Exception {
        String body = mvc.perform(get(url).session(session)).andReturn().getResponse().getContentAsString();
        // A PDF body begins with the "%PDF" header.
        assertTrue(body.startsWith("%PDF"));
        return body;
    }

    /** O texto das linhas de cada filtro (pares nome, valor), unido por separator, um filtro após o outro. */
    private <T> String each(String url, String list, String separator, Function<T, String> text, String[][] filters) throws Exception {
        // Each filter is a flat list of name and value pairs, so {"filterModule", "5",
        // "filterModule", "0"} sends the same parameter twice and {} sends none.
        String found = "";
        for (String[] filter : filters) {
            MockHttpServletRequestBuilder request = get(url);
            for (int i = 0; i < filter.length; i += 2) {
                request.param(filter[i], filter[i + 1]);
            }
            // Each filter adds its joined texts plus one space, so an empty list adds only the
            // space.
            found += ((List<T>) read(request, list)).stream().map(text).collect(Collectors.joining(separator)) + " ";
        }
        return found;
    }

    @Test
    public void alertReportListsTheChosenDaysAndPrintsRowsAndTotal() throws Exception {
        // Rows dated now, one day back and ten days back.
        sql("INSERT INTO alert (description, date_time) VALUES ('hoje', ?), ('ontem', ?), ('antigo', ?)", NOW, NOW - 86400000L, NOW - 10 * 86400000L);
        List<JAlert> today = (List<JAlert>) read(get("/relatorio/alerta"), "listJAlert");
        assertEquals("hoje", today.get(0).getDescription());
        assertEquals(1, today.size());
        // optDate 0 returns the single row from one day back.
        assertEquals(1, ((List<?>) read(get("/relatorio/alerta").param("optDate", "0"), "listJAlert")).size());
        // optDate 2 with a range from 2000 to today returns all three rows.
        assertEquals(3, ((List<?>) read(get("/relatorio/alerta").param("optDate", "2").param("filterDateS_String", "01/01/2000")
                .param("filterDateF_String", TODAY), "listJAlert")).size());
        pdf("/relatorio/alerta-pdf");
        pdf("/relatorio/alerta-pdf-total");
        // An end date in the future is flagged with dateFinishInvalid, and the alert page is still
        // shown.
        mvc.perform(get("/relatorio/alerta").session(session).param("optDate", "2").param("filterDateS_String", "01/01/2000")
                .param("filterDateF_String", "01/01/2999")).andExpect(forwardedUrl("/WEB-INF/views/home/reports/alert.jsp"))
                .andExpect(model().attribute("dateFinishInvalid", true)).andExpect(model().attribute("amountAlert", 2));
    }

    @Test
    public void inspectionReportListsTheInspectionsRecordedOnTheInspectionPage() throws Exception {
        sql("INSERT INTO room (number, cleaning_status, room_status) VALUES ('101', 'DIRTY', 'VACANT')");
        // One ticket waiting for release with inspection on, owned by a new maid, so the
        // inspection page has one ticket to judge.
        sql("INSERT INTO cleaning_ticket (room_id, user_id, cleaning_status, appointed_status_id, created_time, inspection) VALUES (1, ?, 'WAITING_RELEASE', 2, ?, TRUE)",
                createUser("maid", JRole.ROOM_MAID), NOW);
        // Posting the ticket id records the inspection, which the report below shows as accepted.
        read(post("/inspecao").param("cleaningTicketId", "1"), "x");
        List<JInspectionRegister> list = (List<JInspectionRegister>) read(get("/relatorio/inspecao"), "listInspectionRegister");
        assertEquals("101 true", list.get(0).getRoom().getNumber() + " " + list.get(0).isInspectionAccepted());
        // optDate 0 finds nothing here, while the default shows today's inspection.
        assertEquals(0, ((List<?>) read(get("/relatorio/inspecao").param("optDate", "0"), "listInspectionRegister")).size());
    }

    @Test
    public void eventTrackerFiltersByResponsibleRoomModuleOriginDestinationAndImei() throws Exception {
        String insert = "INSERT INTO event_tracker (date_time, room_number, module, user_id, description, origin, destination, imei, created_on)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, 'WEB')";
        // a and b are dated now and c one day back; only b has an IMEI, and only a has a user.
        sql(insert, NOW, "101", "SETTING", 1L, "a", "WEB", "BACKEND", null);
        sql(insert, NOW, "102", "TRANSMISSION", null, "b", "ROOM_MAID", "GUEST_CENTER", "imei1");
        sql(insert, NOW - 86400000L, "101", "ERROR", null, "c", "WEB", "BACKEND", null);
        // Traced against the expected string: no filter gives "ba", responsible 1 gives "b",
        // responsible 2 and 3 give "a", room 102 gives "b", module 4 gives "a", modules 5 and 0
        // give "ba", origin 5 gives "b", destination 2 gives "a", imei1 gives "b", optDate 0 gives
        // the day-old "c", and the room list "101, 102," gives "ba".
        String[][] filters = {{}, {"filterResponsible", "1"}, {"filterResponsible", "2"}, {"filterResponsible", "3", "filterResponsibleName", "Administrador"},
            {"filterRoom", "102"}, {"filterModule", "4"}, {"filterModule", "5", "filterModule", "0"}, {"filterOrigin", "5"}, {"filterDestination", "2"},
            {"filterImei", "imei1"}, {"optDate", "0"}, {"filterRoom", "101, 102,"}};
        assertEquals("ba b a a b a ba b a b c ba ", each("/relatorio/rastreador-de-eventos", "listEventTracker", "", JEventTracker::getDescription, filters));
    }

    /** Quartos 101 (setor Norte) e 201 (setor Sul), vagos; o hóspede Ana entra no 101 pela página de check-in. */
    private void roomsWithGuestIn101() throws Exception {
        // The sections get ids 1 and 2 in this order, and the rooms refer to them by those ids.
        sql("INSERT INTO hotel_section (name) VALUES ('Norte'), ('Sul')");
        sql("INSERT INTO room (number, hotel_section_id, cleaning_status, room_status) VALUES ('101', 1, 'CLEAN', 'VACANT'), ('201', 2, 'CLEAN', 'VACANT')");
        // Checks Ana in to room id 1 (101) for today only.
        read(post("/registrohospede/checkin").param("id", "1").param("guestName", "Ana").param("guestLastName", "Souza")
                .param("checkInDateJsp", TODAY).param("checkOutDateJsp", TODAY), "x");
    }

    @Test
    public void manualChangeReportListsTheWebStatusChangesByRoomSectionAndUser() throws Exception {
        roomsWithGuestIn101();
        // The manager marks 101 DIRTY with the description "gerente".
        read(post("/alterar-status").param("rooms", "101").param("cleaningStatusSelected", "DIRTY").param("description", "gerente"), "x");
        // Gives role row 2 the status change permission, which the housekeeper's change of 201
        // needs in order to be recorded.
        sql("UPDATE role SET permissions = 'ROOM_STATUS_CHANGE' WHERE id = 2");
        long housekeeper = createUser("gov", JRole.HOUSEKEEPER);
        // Sent with the housekeeper's own session, not the shared one.
        mvc.perform(post("/alterar-status").session(sessionOf(housekeeper)).param("rooms", "201").param("cleaningStatusSelected", "DIRTY").param("description", "governanta"));
        // The checkout adds no line of its own to this report, as the expected text shows.
        read(post("/registrohospede/1/checkout"), "x");
        // Expected results: no filter gives all three, room 201 gives only "governanta", section 1
        // gives the check-in and "gerente", the housekeeper filter gives only her change, optDate
        // 0 gives nothing, and the room list "101, 201," gives all three.
        String[][] filters = {{}, {"filterRoom", "201"}, {"filterSection", "1"}, {"filterUser", "" + housekeeper}, {"optDate", "0"}, {"filterRoom", "101, 201,"}};
        assertEquals("Check-in: Ana Souza,gerente,governanta governanta Check-in: Ana Souza,gerente governanta  Check-in: Ana Souza,gerente,governanta ",
                each("/relatorio/alteracoes-manuais", "listRoomEvents", ",", JRoomEvent::getDescription, filters));
        pdf("/relatorio/alteracoes-manuais-pdf");
    }

    @Test
    public void roomTransferReportListsTheExchangesByOldAndNewRoom() throws Exception {
        roomsWithGuestIn101();
        // Moves the guest from room id 1 to room id 2 and leaves 101 DIRTY.
        read(post("/registrohospede/1/exchange").param("sSelectTargetRoomName", "2").param("cleaningStatusId", "DIRTY"), "x");
        List<JRoomTransfer> list = (List<JRoomTransfer>) read(get("/relatorio/transferencia-uh").param("filterOldRoom", "101").param("filterNewRoom", "201"), "listRoomTransfer");
        assertEquals("101 201 Ana Souza", list.get(0).getOldRoom().getNumber() + " " + list.get(0).getNewRoom().getNumber() + " " + list.get(0).getGuestName());
        pdf("/relatorio/transferencia-uh-pdf");
        pdf("/relatorio/transferencia-uh-pdf-total");
        // Old and new room are matched separately: 101 was never a new room, and 999 is no room at
        // all.
        assertEquals(0, ((List<?>) read(get("/relatorio/transferencia-uh").param("filterNewRoom", "101"), "listRoomTransfer")).size());
        assertEquals(0, ((List<?>) read(get("/relatorio/transferencia-uh").param("filterOldRoom", "999"), "listRoomTransfer")).size());
    }

    @Test
    public void occupationReportShowsEachRoomsDayWithThePercentageByRoomSectionAndStatus() throws Exception {
        roomsWithGuestIn101();
        // An occupied row for 101 with date 0.
        sql("INSERT INTO occupation (room_id, date, occupied) VALUES (1, 0, TRUE)");
        // The default list is today's: 101 is occupied after the check-in and 201 is vacant.
        List<JOccupation> today = (List<JOccupation>) read(get("/ocupacao"), "occupationList");
        assertEquals("101 true, 201 false", today.stream().map(o -> o.getRoom().getNumber() + " " + o.isOccupied()).collect(Collectors.joining(", ")));
        // From 1970 to today there are three room-days, today's two plus the date 0 row, and two
        // of them are occupied: 2 / 3 gives 66.67.
        mvc.perform(get("/ocupacao").session(session).param("optDate", "2").param("filterDateS_String", "01/01/1970").param("filterDateF_String", TODAY)
                .param("occupied", "2")).andExpect(model().attribute("occupationPercent", "66.67"));
        // Section 2 holds only 201.
        assertEquals(1, ((List<?>) read(get("/ocupacao").param("filterSection", "2"), "occupationList")).size());
        assertEquals(1, ((List<?>) read(get("/ocupacao").param("filterRoom", "101"), "occupationList")).size());
        assertEquals(0, ((List<?>) read(get("/ocupacao").param("filterRoom", "999"), "occupationList")).size());
    }
}
