/*
 * Drives the housekeeping web flows through MockMvc against a seeded database: bulk room status
 * changes, arrangement lists, guest check-in to check-out, the filtered status board with its PDF,
 * and room notes. A local HttpServer answers every outbound GuestCenter and Firebase call with the
 * status in answer and logs each call in requests, so the tests can assert exactly what was sent
 * and make a send fail. startApi saves and repoints three property rows and seeds five rooms.
 * stopApi puts the property rows back. Every request goes through with(), so all of them share one
 * manager session.
 */
package com.obroro.todohotelweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomStatusChartHelper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

public class JHousekeepingTest extends JWebTest {

    /**
     * Order matters: saved is filled in this order and stopApi restores by the same index.
     */
    private static final String[] URL_KEYS = {"GUEST_CENTER_API_URL", "FIREBASE_URL", "GUEST_CENTER_INTEGRATION"};
    /**
     * Holds the pre-test property values, index-aligned with URL_KEYS.
     */
    private final List<Object> saved = new ArrayList<>();
    private HttpServer api;
    /** Cada pedido recebido pelo GuestCenter e pelo Firebase: "MÉTODO caminho corpo". */
    private final List<String> requests = new ArrayList<>();
    /**
     * Status the handler returns on every call. A test sets 500 or 201 before a request to make
     * the next sends fail. The value is read at call time, so a change affects only later calls.
     */
    private int answer = 200;
    /**
     * Created once per test; with() attaches it to every request so all calls act as the same
     * manager.
     */
    private MockHttpSession session;

    @Before
    public void startApi() throws Exception {
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", exchange -> {
            // The body is read fully before replying. An entry looks like "POST /gc/rooms/101/note
            // {"note":"VIP"}". A request with no body leaves a trailing space.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(answer, -1);
            exchange.close();
        });
        api.start();
        // The old values must be captured before the two UPDATEs below overwrite them.
        for (String key : URL_KEYS) {
            saved.add(sqlValue("SELECT value FROM property WHERE key = ?", key));
        }
        // The one "/" context catches both the /gc prefix and the /fcm/send path, so both services
        // log into the same list.
        String url = "http://127.0.0.1:" + api.getAddress().getPort();
        sql("UPDATE property SET value = ? WHERE key = 'GUEST_CENTER_API_URL'", url + "/gc");
        sql("UPDATE property SET value = ? WHERE key = 'FIREBASE_URL'", url + "/fcm/send");
        // Integration starts on. Tests that switch it off rely on stopApi to restore the saved
        // value.
        integration(true);
        // The tests assume ids follow insertion order, so room 101 is id 1 and room 102 is id 2
        // (see room_fk 1 and sSelectTargetRoomName 2).
        sql("INSERT INTO hotel_section (name) VALUES ('A'), ('B')");
        sql("INSERT INTO room_type (name) VALUES ('Standard'), ('Luxo')");
        // 101–103 get type 1 and 104–105 get type 2. Even numbers go to section 2 (102, 104) and
        // odd ones to section 1. For example, 104 ends up with type 2 and section 2.
        for (int n = 101; n <= 105; n++) {
            sql("INSERT INTO room (number, room_type_id, hotel_section_id, cleaning_status, room_status) VALUES (?, ?, ?, 'CLEAN', 'VACANT')",
                    "" + n, n < 104 ? 1 : 2, n % 2 == 0 ? 2 : 1);
        }
        session = managerSession();
    }

    @After
    public void stopApi() {
        api.stop(0);
        // Restores by index, pairing saved.get(i) with URL_KEYS[i].
        for (int i = 0; i < URL_KEYS.length; i++) {
            sql("UPDATE property SET value = ? WHERE key = ?", saved.get(i), URL_KEYS[i]);
        }
    }

    private static void integration(boolean on) {
        // Stored as the text "true" or "false".
        sql("UPDATE property SET value = ? WHERE key = 'GUEST_CENTER_INTEGRATION'", "" + on);
    }

    /**
     * The columns text is pasted into the SQL as is. concat_ws drops null columns, so 102 with no
     * note renders as just "102". Rows are joined by " | " in number order, e.g. "101 DIRTY
     * OCCUPIED | 102 DIRTY OCCUPIED".
     */
    private static String rooms(String columns) {
        return (String) sqlValue("SELECT string_agg(concat_ws(' ', number, " + columns + "), ' | ' ORDER BY number) FROM room");
    }

    private ResultActions post(String url, String... params) throws Exception {
        return mvc.perform(with(MockMvcRequestBuilders.post(url), params));
    }

    private Map<String, Object> page(String url, String... params) throws Exception {
        return mvc.perform(with(get(url), params)).andReturn().getModelAndView().getModel();
    }

    /**
     * params are name/value pairs read two at a time, so an odd count throws
     * ArrayIndexOutOfBoundsException. A repeated name, such as arrangementTypeSequence, adds
     * several values to one parameter.
     */
    private MockHttpServletRequestBuilder with(MockHttpServletRequestBuilder request, String... params) {
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return request.session(session);
    }

    @Test
    public void statusChangeUpdatesEachListedRoomRecordsItsEventsAndSendsItToTheGuestCenter() throws Exception {
        // The list mixes a spaced range, commas, a double space and a duplicate. It resolves to
        // 101, 102, 103 and 105, while 104 is left alone.
        post("/alterar-status", "rooms", " 101 - 102,103  105,101", "cleaningStatusSelected", "DIRTY", "roomStatusSelected", "OCCUPIED", "description", "Chegada")
                .andExpect(redirectedUrl("/alterar-status?roomChanged=true"));
        assertEquals("101 DIRTY OCCUPIED | 102 DIRTY OCCUPIED | 103 DIRTY OCCUPIED | 104 CLEAN VACANT | 105 DIRTY OCCUPIED", rooms("cleaning_status, room_status"));
        assertEquals("101 1 Chegada DIRTY OCCUPIED true", sqlValue("SELECT r.number || ' ' || e.user_id || ' ' || e.description || ' ' || e.cleaning_status"
                + " || ' ' || e.room_status || ' ' || e.manual FROM room_event e JOIN room r ON r.id = e.room_id ORDER BY e.id LIMIT 1"));
        // The duplicate 101 is applied once, giving four events for four rooms. The GuestCenter
        // also gets exactly four sends.
        assertEquals(4L, sqlValue("SELECT COUNT(*) FROM room_event"));
        assertEquals(5L, sqlValue("SELECT COUNT(*) FROM event_tracker WHERE module = 'ROOM_EVENT'"));
        assertEquals("POST /gc/rooms/status {\"number\":\"101\",\"status\":\"VS\",\"statusName\":\"Vago sujo\",\"user\":\"admin\"}", requests.get(0));
        assertEquals(4, requests.size());

        // With only a cleaning status given, room_status keeps its value. Index 3 of the split is
        // room 104.
        post("/alterar-status", "rooms", "104", "cleaningStatusSelected", "BLOCKED_MAINTENANCE").andExpect(redirectedUrl("/alterar-status?roomChanged=true"));
        assertEquals("104 BLOCKED_MAINTENANCE VACANT", rooms("cleaning_status, room_status").split(" \\| ")[3]);
        mvc.perform(get("/alterar-status").session(session)).andExpect(forwardedUrl("/WEB-INF/views/home/advanced/status-room.jsp"));
        Map<String, Object> model = page("/alterar-status", "roomChanged", "true", "writeError", "true");
        // roomChanged reaches the model but writeError comes back null, and all five rooms are
        // listed.
        assertEquals("true null 5", model.get("roomChanged") + " " + model.get("writeError") + " " + ((List<?>) model.get("listJRoom")).size());
    }

    @Test
    public void statusChangeRefusesBadListsAndStopsAtARefusedGuestCenterSendButNotWithTheIntegrationOff() throws Exception {
        // Letters, separators only, a descending range, a non-numeric end and a dangling dash are
        // all refused. Each refusal adds one ERROR tracker row, five in total.
        for (String bad : new String[] {"10a", " , ", "105-101", "101-x", "101 102-"}) {
            post("/alterar-status", "rooms", bad, "cleaningStatusSelected", "DIRTY").andExpect(redirectedUrl("/alterar-status?errorInvalidRoom=true"));
        }
        assertEquals(5L, sqlValue("SELECT COUNT(*) FROM event_tracker WHERE module = 'ERROR'"));
        // An unknown number is not treated as invalid; the request still reports roomChanged.
        post("/alterar-status", "rooms", "999", "cleaningStatusSelected", "DIRTY").andExpect(redirectedUrl("/alterar-status?roomChanged=true"));

        answer = 500;
        // A 500 on the first send stops the batch: only one request is logged and no room or event
        // is written.
        post("/alterar-status", "rooms", "101,102", "cleaningStatusSelected", "DIRTY").andExpect(redirectedUrl("/alterar-status?writeError=true"));
        assertEquals(1, requests.size());
        assertEquals(0L, sqlValue("SELECT COUNT(*) FROM room WHERE cleaning_status = 'DIRTY'"));
        assertEquals(0L, sqlValue("SELECT COUNT(*) FROM room_event"));

        integration(false);
        // With integration off nothing is sent and both rooms are updated.
        post("/alterar-status", "rooms", "101,102", "cleaningStatusSelected", "DIRTY").andExpect(redirectedUrl("/alterar-status?roomChanged=true"));
        assertEquals(2L, sqlValue("SELECT COUNT(*) FROM room WHERE cleaning_status = 'DIRTY'"));
        assertEquals(1, requests.size());
    }

    @Test
    public void arrangementsAreAddedAndRemovedAndTheMaidOfTheLastCleaningIsMessagedWhenTodayHasTickets() throws Exception {
        sql("INSERT INTO arrangement_type (name, duration) VALUES ('Enxoval', 'MINUTES_15'), ('Frutas', 'MINUTES_30')");
        // Types 1 and 2 are added to 101 and 102. Removing type 1 from 102 leaves {2} there. No
        // Firebase message goes out because no ticket exists yet.
        post("/arrumacao/adicionar-multiplos", "rooms", "101 102", "arrangementTypeSequence", "1", "arrangementTypeSequence", "2")
                .andExpect(redirectedUrl("/arrumacao?roomChanged=true"));
        post("/arrumacao/remover-multiplos", "rooms", "102", "arrangementTypeSequence", "1").andExpect(redirectedUrl("/arrumacao?roomChanged=true"));
        assertEquals("101 {1,2} | 102 {2} | 103 {} | 104 {} | 105 {}", rooms("next_cleaning_type"));
        assertEquals(0, requests.size());

        long maid = createUser("maria", JRole.ROOM_MAID);
        sql("UPDATE users SET device_token = 'tok' WHERE id = ?", maid);
        // A WAITING ticket created now on room id 1 for a maid with a device token makes the next
        // change on 101 send a push.
        sql("INSERT INTO cleaning_ticket (room_id, user_id, cleaning_status, created_time) VALUES (1, ?, 'WAITING', ?)", maid, System.currentTimeMillis());
        post("/arrumacao/remover-multiplos", "rooms", "101", "arrangementTypeSequence", "2").andExpect(redirectedUrl("/arrumacao?roomChanged=true"));
        // After removing type 2, the push carries the remaining list [1] for room_fk 1, addressed
        // to the maid's token.
        assertEquals("[POST /fcm/send {\"registration_ids\":[\"tok\"],\"data\":{\"update_arrangement\":{\"room_fk\":1,\"arrangement_types\":[1]}},\"priority\":\"high\"}]",
                requests.toString());

        // One unknown room rejects the whole add, and a removal with no arrangementTypeSequence is
        // refused separately.
        post("/arrumacao/adicionar-multiplos", "rooms", "101 999", "arrangementTypeSequence", "2").andExpect(redirectedUrl("/arrumacao?errorInvalidRoom=true"));
        post("/arrumacao/remover-multiplos", "rooms", "101").andExpect(redirectedUrl("/arrumacao?errorInvalidArrangement=true"));
        mvc.perform(get("/arrumacao").session(session)).andExpect(forwardedUrl("/WEB-INF/views/home/arrangement.jsp"));
        Map<String, Object> model = page("/arrumacao", "errorInvalidRoom", "true");
        assertEquals("true 2 5", model.get("errorInvalidRoom") + " " + ((List<?>) model.get("listArrangement")).size() + " " + ((List<?>) model.get("listJRoom")).size());
    }

    @Test
    public void guestRegistryChecksInEditsExchangesAndChecksOutSendingEachStatus() throws Exception {
        // Dates use the dd/MM/yyyy form and are stored as millis at local midnight. The missing
        // last name shows as an empty field between two spaces.
        post("/registrohospede/checkin", "id", "1", "guestName", "Ana", "checkInDateJsp", "14/12/2026", "checkOutDateJsp", "16/12/2026")
                .andExpect(redirectedUrl("/registrohospede")).andExpect(flash().attribute("checkin", true));
        long day14 = new DateTime(2026, 12, 14, 0, 0).getMillis();
        assertEquals("101 CLEAN OCCUPIED Ana  " + day14, rooms("cleaning_status, room_status, guest_name, guest_last_name, check_in_date").split(" \\| ")[0]);
        post("/registrohospede/editar", "id", "1", "guestName", "Ana", "guestLastName", "Lima", "checkInDateJsp", "14/12/2026", "checkOutDateJsp", "18/12/2026")
                .andExpect(flash().attribute("edited", true));
        // Moves the guest from room id 1 to id 2 with DIRTY for the room left behind. The old
        // room's guest fields are cleared, with dates shown as 0, and the note goes to 102.
        post("/registrohospede/1/exchange", "sSelectTargetRoomName", "2", "cleaningStatusId", "DIRTY", "extraInformation", "Berço")
                .andExpect(redirectedUrl("/registrohospede?exchanged=true"));
        long day18 = new DateTime(2026, 12, 18, 0, 0).getMillis();
        String[] rooms = rooms("cleaning_status, room_status, guest_name, guest_last_name, check_in_date, check_out_date, extra_information").split(" \\| ");
        assertEquals("101 DIRTY VACANT 0 0 | 102 CLEAN OCCUPIED Ana Lima " + day14 + " " + day18 + " Berço", rooms[0] + " | " + rooms[1]);
        post("/registrohospede/2/checkout").andExpect(redirectedUrl("/registrohospede?checkout=true"));
        // Checkout sets DIRTY CHECKOUT and zeroes the dates but keeps the note.
        assertEquals("102 DIRTY CHECKOUT 0 0 Berço", rooms("cleaning_status, room_status, guest_name, check_in_date, check_out_date, extra_information").split(" \\| ")[1]);
        // The regex reduces each GuestCenter body to "number status". Check-in and edit each send
        // one update for 101, and the exchange and checkout send the later two.
        assertEquals("[101 VC, 101 VC, 101 VS, 102 VS]", requests.stream().map(r -> r.replaceAll(".*\"number\":\"(\\d+)\",\"status\":\"(\\w+)\".*", "$1 $2")).collect(Collectors.toList()).toString());
        // Five events are written; only the checkout one has manual false.
        assertEquals("Check-in: Ana  true, Estadia alterada: Ana Lima true, Troca de quarto: hóspede vindo do quarto 101 true, Troca de quarto: hóspede foi para o quarto 102 true, Check-out false",
                sqlValue("SELECT string_agg(description || ' ' || manual, ', ' ORDER BY id) FROM room_event"));
        assertEquals(6L, sqlValue("SELECT COUNT(*) FROM event_tracker WHERE module = 'ROOM_EVENT'"));

        mvc.perform(get("/registrohospede").session(session)).andExpect(forwardedUrl("/WEB-INF/views/home/advanced/checkin_checkout.jsp"));
        Map<String, Object> model = page("/registrohospede", "checkout", "true");
        assertEquals("true 4", model.get("checkout") + " " + ((List<?>) model.get("listVagueRooms")).size());
        // Without guestName the check-in is refused through a checkinError flash.
        post("/registrohospede/checkin", "id", "3", "checkInDateJsp", "14/12/2026", "checkOutDateJsp", "16/12/2026").andExpect(flash().attribute("checkinError", true));

        answer = 500;
        // A 500 on the check-in send ends on the generic error page and room 103 stays VACANT.
        post("/registrohospede/checkin", "id", "3", "guestName", "Rui", "checkInDateJsp", "14/12/2026", "checkOutDateJsp", "16/12/2026")
                .andExpect(forwardedUrl("/WEB-INF/views/error/generic_error.jsp"));
        assertEquals("103 VACANT", rooms("room_status").split(" \\| ")[2]);
        assertEquals(2L, sqlValue("SELECT COUNT(*) FROM event_tracker WHERE module = 'ERROR'"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void statusBoardFiltersCountsAndPrintsTheFilteredRooms() throws Exception {
        long today = new DateTime().withTimeAtStartOfDay().getMillis();
        // 102 and 103 become dirty, occupied stays starting and ending today. 104 is BLOCKED_DIRTY
        // with a check-in three days back (86_400_000 ms per day).
        sql("UPDATE room SET cleaning_status = 'DIRTY', room_status = 'OCCUPIED', guest_name = 'Ana', check_in_date = ?, check_out_date = ? WHERE number IN ('102', '103')", today, today);
        sql("UPDATE room SET cleaning_status = 'BLOCKED_DIRTY', check_in_date = ? WHERE number = '104'", today - 86_400_000L * 3);
        sql("INSERT INTO cleaning_ticket (room_id, cleaning_status, created_time, appointed_status_id) VALUES (2, 'COMPLETED', 1, 9), (4, 'COMPLETED', 1, 9), (3, 'COMPLETED', 1, 2)");

        mvc.perform(get("/status-de-quartos").session(session)).andExpect(forwardedUrl("/WEB-INF/views/home/dashboard/all-room.jsp"));
        // Two cleaning statuses, both types and section 2 select 102 (DIRTY) and 104
        // (BLOCKED_DIRTY). 103 is dirty but in section 1, so it drops out.
        Map<String, Object> model = page("/status-de-quartos", "filterCleaningStatus", "DIRTY", "filterCleaningStatus", "BLOCKED_DIRTY",
                "filterTypeRoom", "1", "filterTypeRoom", "2", "filterSection", "2");
        assertEquals(2, model.get("filterCleaningStatusLength"));
        List<JRoom> list = (List<JRoom>) model.get("listJRoom");
        // Today's check-in prints as "Hoje"; any other date prints as dd/MM/yyyy.
        assertEquals("102 (Hoje), 104 (" + new DateTime(today - 86_400_000L * 3).toString("dd/MM/yyyy") + ")",
                list.stream().map(r -> r.getNumber() + " " + r.getWhenCheckin()).collect(Collectors.joining(", ")));
        JRoomStatusChartHelper count = (JRoomStatusChartHelper) model.get("roomStatusCount");
        // The counts cover all five rooms, not the filtered list: CLEAN holds 101 and 105.
        assertEquals("{CLEAN=2, DIRTY=2, BLOCKED_DIRTY=1, BLOCKED_MAINTENANCE=0} {VACANT=3, OCCUPIED=2, CHECKOUT=0}", count.getCleaningStatus() + " " + count.getOccupationStatus());

        // Each pair is applied alone. The end date 01/01/2000 keeps only 101 and 105, which have
        // no check-in date. The last entry shows that spaces and a trailing comma in filterRoom
        // are accepted.
        String[][] filters = {{"filterOccupationStatus", "OCCUPIED"}, {"filterRoom", "101,103"}, {"filterOnlyHasProvidedCheckout", "true"},
                {"filterCheckinS_String", new DateTime(today).toString("dd/MM/yyyy")}, {"filterCheckinF_String", "01/01/2000"}, {"filterRoom", "101, 103,"}};
        String[] expected = {"102 103", "101 103", "102 103", "102 103", "101 105", "101 103"};
        for (int i = 0; i < filters.length; i++) {
            list = (List<JRoom>) page("/status-de-quartos", filters[i]).get("listJRoom");
            assertEquals(expected[i], list.stream().map(JRoom::getNumber).collect(Collectors.joining(" ")));
        }
        // A start date after the end date raises dateRangeInvalid.
        assertEquals(true, page("/status-de-quartos", filters[3][0], filters[3][1], filters[4][0], filters[4][1]).get("dateRangeInvalid"));

        // Filters the board before printing so the print requests run after a filtered view in the
        // same session.
        page("/status-de-quartos", "filterRoom", "103");
        mvc.perform(get("/status-de-quartos/print").session(session)).andExpect(model().attribute("streamResourcePath", "/status-de-quartos-pdf"));
        byte[] pdf = mvc.perform(get("/status-de-quartos-pdf").session(session)).andExpect(content().contentType("application/pdf")).andReturn().getResponse().getContentAsByteArray();
        // Checks the PDF magic bytes and a plausible size instead of parsing the file.
        assertTrue(new String(pdf, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-") && pdf.length > 1000);
    }

    @Test
    public void roomNoteIsStoredOnlyWhenTheGuestCenterAnswers200OrDirectlyWithTheIntegrationOff() throws Exception {
        // The GuestCenter answers 200, so the note is stored and logged as a manual event.
        post("/status-de-quartos/alterar-observacao", "roomId", "1", "roomNumber", "101", "roomExtraInformation", "VIP")
                .andExpect(redirectedUrl("/status-de-quartos")).andExpect(flash().attribute("extraInformationChanged", true));
        assertEquals("[POST /gc/rooms/101/note {\"note\":\"VIP\"}]", requests.toString());
        // "." and ".." are refused before any request is sent; the count stays at 1 until the 201
        // send below.
        for (String number : new String[] {".", ".."}) {
            post("/status-de-quartos/alterar-observacao", "roomId", "2", "roomNumber", number, "roomExtraInformation", "x")
                    .andExpect(flash().attribute("extraInformationChangedError", true));
        }
        // Any status other than 200 counts as refused, including 201.
        answer = 201;
        post("/status-de-quartos/alterar-observacao", "roomId", "2", "roomNumber", "102", "roomExtraInformation", "x")
                .andExpect(flash().attribute("extraInformationChangedError", true));
        assertEquals(2, requests.size());
        integration(false);
        // With integration off the note is stored directly and nothing is sent.
        post("/status-de-quartos/alterar-observacao", "roomId", "3", "roomNumber", "103", "roomExtraInformation", "Sem integração")
                .andExpect(flash().attribute("extraInformationChanged", true));
        assertEquals(2, requests.size());
        assertEquals("101 VIP | 102 | 103 Sem integração | 104 | 105", rooms("extra_information"));
        assertEquals("Observação: VIP true", sqlValue("SELECT description || ' ' || manual FROM room_event WHERE room_id = 1"));
    }
}
