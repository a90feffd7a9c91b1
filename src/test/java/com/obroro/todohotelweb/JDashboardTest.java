/*
 * Checks the dashboard page, its JSON counters, and the pending and verified room pages against
 * cleaning tickets written straight into the database the way the API stores them. room() and
 * ticket() build the fixture: each call adds one row and returns its id by reading MAX(id), and
 * ticket() creates the single room maid on first use. The release action is checked against a
 * local HTTP server that records the request it receives. The API_URL property is swapped for that
 * server's address and restored afterwards.
 */
package com.obroro.todohotelweb;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.google.gson.Gson;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelweb.dto.JCleaningTicketDTO;
import com.obroro.todohotelweb.entity.JDashboardInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.servlet.ModelAndView;

public class JDashboardTest extends JWebTest {

    /**
     * Local start of today; ticket creation and finish times are offsets from it.
     */
    private static final long TODAY = new DateTime().withTimeAtStartOfDay().getMillis();
    private static final long MIN = 60_000;

    /**
     * Id of the ticket owner. It is zero until ticket() first creates the user, which happens once
     * per test, since JUnit makes a new instance for each test method.
     */
    private long maid;

    /** Quarto com um tipo de metas 30 min (normal) e 40 min (checkout); devolve o id do quarto. */
    private long room(String number) {
        // Each call adds its own room type and the room takes the newest one through MAX(id), so
        // rooms never share a type.
        sql("INSERT INTO room_type (name, cleaning_time_goal, checkout_cleaning_time_goal) VALUES ('Standard', ?, ?)", 30 * MIN, 40 * MIN);
        sql("INSERT INTO room (number, room_type_id, cleaning_status, room_status) VALUES (?, (SELECT MAX(id) FROM room_type), 'DIRTY', 'OCCUPIED')", number);
        return (Long) sqlValue("SELECT MAX(id) FROM room");
    }

    /** Ticket como a API o grava; devolve o id. */
    private long ticket(long room, String status, Long appointed, long created, long finish, long time, boolean checkout, boolean done) {
        if (maid == 0) {
            maid = createUser("maria", JRole.ROOM_MAID);
        }
        // Start is derived as finish minus time, and balance is always stored against the
        // 30-minute goal, even for checkout tickets. A 35-minute checkout therefore stores -5
        // minutes.
        sql("INSERT INTO cleaning_ticket (room_id, user_id, cleaning_status, appointed_status_id, created_time, date_start, date_finish, time, balance,"
                + " has_provided_checkout, done) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                room, maid, status, appointed, created, finish - time, finish, time, 30 * MIN - time, checkout, done);
        return (Long) sqlValue("SELECT MAX(id) FROM cleaning_ticket");
    }

    @Test
    public void dashboardCountsTodaysTicketsAndListsFinishedCleaningsNewestFirst() throws Exception {
        MockHttpSession session = managerSession();
        // The page is only a forward to its JSP; the numbers come from the rt endpoint as JSON.
        mvc.perform(get("/dashboard").session(session)).andExpect(forwardedUrl("/WEB-INF/views/home/dashboard/dashboard.jsp"));
        String body = mvc.perform(get("/dashboard/info/rt").session(session)).andReturn().getResponse().getContentAsString();
        JDashboardInfo info = new Gson().fromJson(body, JDashboardInfo.class);
        // With no tickets yet, both "without data" flags are 1.
        assertEquals(1, info.getWithoutPendingData());
        assertEquals(1, info.getWithoutVerifiedData());

        long r = room("101");
        // Ten hours into the day, used as the finish time, so a 30-minute ticket runs from 09:30
        // to 10:00.
        long now = TODAY + 10 * 3600_000L;
        ticket(r, "IN_PROGRESS", null, TODAY + 1, now, 0, false, false);
        ticket(r, "PAUSED", null, TODAY + 1, now, 0, false, false);
        ticket(r, "WAITING", null, TODAY + 1, now, 0, false, false);
        ticket(r, "WAITING_RELEASE", null, TODAY + 1, now, 0, false, false);
        ticket(r, "COMPLETED", 8L, TODAY + 1, now, 30 * MIN, false, true); // meta igual: fora
        ticket(r, "COMPLETED", 7L, TODAY + 1, now + MIN, 29 * MIN, false, true); // abaixo da meta
        ticket(r, "COMPLETED", 1L, TODAY + 1, now + 2 * MIN, 35 * MIN, true, true); // checkout: meta de 40
        ticket(r, "COMPLETED", null, TODAY + 1, now, 10 * MIN, false, true); // sem status: fora de tudo
        ticket(r, "IN_PROGRESS", null, TODAY, now, 0, false, false); // criado à meia-noite: fora

        body = mvc.perform(get("/dashboard/info/rt").session(session)).andReturn().getResponse().getContentAsString();
        info = new Gson().fromJson(body, JDashboardInfo.class);
        // PAUSED counts as in progress along with IN_PROGRESS, and pending adds waiting and
        // waiting-release: 2 + 1 + 1 = 4, with the midnight-created ticket excluded.
        assertEquals(2, info.getTotalInProgress());
        assertEquals(1, info.getTotalWaiting());
        assertEquals(1, info.getTotalWaitingRelease());
        assertEquals(4, info.getTotalPending());
        assertEquals(1, info.getTotalBlocked());
        assertEquals(2, info.getTotalClean());
        // Only the three done tickets with an appointed status count as verified.
        assertEquals(3, info.getTotalVerified());
        // Once tickets exist, both flags drop to 0.
        assertEquals(0, info.getWithoutPendingData() + info.getWithoutVerifiedData());

        List<JCleaningTicketDTO> done = info.getListCleaningTicketDone();
        // Ordered by finish time, newest first: now+2 min, now+1 min, then now.
        assertEquals("CO - Checkout limpo, Bloqueado D, Bloqueado M", done.stream().map(JCleaningTicketDTO::getAppointedStatus).collect(Collectors.joining(", ")));
        // The result is true only when strictly below the goal: 35 < 40 and 29 < 30 pass, but 30 =
        // 30 does not.
        assertEquals("true true false", done.stream().map(d -> String.valueOf(d.isCleaningTimeResult())).collect(Collectors.joining(" ")));
        JCleaningTicketDTO last = done.get(2);
        assertEquals("Usuário maria", last.getUserName());
        assertEquals("101", last.getRoomNumber());
        assertEquals("09:30", last.getCleaningTimeStart());
        assertEquals("10:00", last.getCleaningTimeStop());
        assertEquals("00:30:00", last.getCleaningTimeCalculated());
        assertEquals("00:00:00", last.getBalance());
        assertEquals("00:01:00", done.get(1).getBalance());
        // The stored balance is 30 - 35 minutes, not a figure based on the 40-minute checkout
        // goal, so the DTO shows -00:05:00.
        assertEquals("-00:05:00", done.get(0).getBalance());
    }

    @Test
    public void pendingRoomsListTodaysTicketsWithTwoDigitTotals() throws Exception {
        long r = room("202");
        long now = TODAY + 3600_000L;
        ticket(r, "IN_PROGRESS", null, TODAY + 1, now, 0, false, false);
        ticket(r, "PAUSED", null, TODAY + 1, now, 0, false, false);
        long waiting = ticket(r, "WAITING", null, TODAY + 1, now, 0, false, false);
        long release = ticket(r, "WAITING_RELEASE", null, TODAY + 1, now, 20 * MIN, false, false);
        ticket(r, "COMPLETED", 1L, TODAY + 1, now, 20 * MIN, false, true);
        // Created one millisecond before today, so it stays out of every list.
        ticket(r, "WAITING", null, TODAY - 1, now, 0, false, false);
        // Changing the room after the tickets are written shows that the listed ticket carries the
        // room's current state.
        sql("UPDATE room SET cleaning_status = 'CLEAN', room_status = 'VACANT'");

        // Totals are zero-padded two-digit strings, and roomReleased is absent when the parameter
        // is not sent.
        ModelAndView mv = mvc.perform(get("/dashboard/quartos-pedentes").param("option", "1").session(managerSession()))
                .andExpect(forwardedUrl("/WEB-INF/views/home/dashboard/pending_room.jsp"))
                .andExpect(model().attribute("option", 1))
                .andExpect(model().attribute("totalInProgress", "02"))
                .andExpect(model().attribute("totalWaiting", "01"))
                .andExpect(model().attribute("totalWaitingRelease", "01"))
                .andExpect(model().attributeDoesNotExist("roomReleased"))
                .andReturn().getModelAndView();
        List<JCleaningTicket> waitingList = (List<JCleaningTicket>) mv.getModel().get("listJCleaningTicketWaiting");
        assertEquals(waiting, (long) waitingList.get(0).getId());
        assertEquals("CLEAN VACANT", waitingList.get(0).getRoom().getCleaningStatus() + " " + waitingList.get(0).getRoom().getRoomStatus());
        JCleaningTicket toRelease = ((List<JCleaningTicket>) mv.getModel().get("listJCleaningTicketWaitingRelease")).get(0);
        assertEquals(release, (long) toRelease.getId());
        assertEquals("00:20:00", toRelease.getTimeCalculatedPretty());

        // The roomReleased request parameter is passed to the model as a boolean.
        mvc.perform(get("/dashboard/quartos-pedentes").param("option", "2").param("roomReleased", "true").session(managerSession()))
                .andExpect(model().attribute("roomReleased", true));
    }

    @Test
    public void releaseSendsThePutWithTheUserTokenAndAnswersTheApiStatusOr204WhenTheApiIsDown() throws Exception {
        // Holds the method with URI and the x-access-token header that the local server last
        // received.
        String[] seen = new String[2];
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/api", exchange -> {
            seen[0] = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            seen[1] = exchange.getRequestHeaders().getFirst("x-access-token");
            // Answers 202 with no body (length -1), so a reply of "202" shows the API's status is
            // passed through.
            exchange.sendResponseHeaders(202, -1);
            exchange.close();
        });
        api.start();
        String url = "http://127.0.0.1:" + api.getAddress().getPort() + "/api";
        // Keeps the current API_URL so the finally block can put it back.
        Object saved = sqlValue("SELECT value FROM property WHERE key = 'API_URL'");
        try {
            sql("UPDATE property SET value = ? WHERE key = 'API_URL'", url);
            mvc.perform(post("/dashboard/quartos-pedentes/15/release/rt").session(managerSession())).andExpect(content().string("202"));
            assertEquals("PUT /api/cleaning-tickets/15/release-room", seen[0]);
            String secret = (String) sqlValue("SELECT value FROM property WHERE key = 'JWT_SECRET'");
            // The token must verify with the stored JWT_SECRET and carry id 1, the manager's user
            // id.
            assertEquals(1L, (long) JWT.require(Algorithm.HMAC256(secret)).build().verify(seen[1]).getClaim("id").asLong());
            // With the server stopped, the next call cannot connect: the page answers 204 and logs
            // an ERROR event with the attempted URL.
            api.stop(0);

            mvc.perform(post("/dashboard/quartos-pedentes/16/release/rt").session(managerSession())).andExpect(content().string("204"));
            assertEquals("Endereço inválido para liberação de quarto: " + url + "/cleaning-tickets/16/release-room",
                    sqlValue("SELECT description FROM event_tracker WHERE module = 'ERROR' AND user_id = 1"));
        } finally {
            // Runs even when an assertion fails, freeing the port and restoring API_URL.
            api.stop(0);
            sql("UPDATE property SET value = ? WHERE key = 'API_URL'", saved);
        }
    }

    @Test
    public void verifiedRoomsGroupDoneTicketsByAppointedStatus() throws Exception {
        long r = room("303");
        long now = TODAY + 3600_000L;
        // Every appointed status from 1 to 12 once, each ticket COMPLETED and done.
        for (long status : new long[] {8, 7, 1, 2, 9, 3, 4, 6, 10, 11, 12, 5}) {
            ticket(r, "COMPLETED", status, TODAY + 1, now, 20 * MIN, false, true);
        }
        // These two extra tickets each fail one condition, not done or not COMPLETED, and must not
        // be counted.
        ticket(r, "COMPLETED", 8L, TODAY + 1, now, 20 * MIN, false, false); // não pronto
        ticket(r, "WAITING_RELEASE", 8L, TODAY + 1, now, 20 * MIN, false, true);

        Map<String, Object> model = mvc.perform(get("/dashboard/quartos-verificados").param("option", "1").session(managerSession()))
                .andExpect(forwardedUrl("/WEB-INF/views/home/dashboard/verified_room.jsp"))
                .andExpect(model().attribute("option", 1))
                .andReturn().getModelAndView().getModel();
        String totals = "totalBlockedM totalBD totalBlocked totalCleanCO totalCleanVC totalCleanOC totalClean totalDNW totalSO totalDirty"
                + " totalSite totalReserved totalGroup totalOthers totalCompleted";
        // Group totals add their parts: Blocked 02 = BlockedM + BD, Clean 04 = CO + VC (02) + OC,
        // and Others 03 = Site + Reserved + Group. All values are two-digit strings.
        assertEquals("01 01 02 01 02 01 04 01 01 03 01 01 01 03 10",
                Arrays.stream(totals.split(" ")).map(model::get).map(String::valueOf).collect(Collectors.joining(" ")));
        List<JCleaningTicket> vc = (List<JCleaningTicket>) model.get("listJCleaningTicketCleanVC");
        // 20 minutes spent, and a stored balance of 30 - 20 = 10 minutes.
        assertEquals("00:20:00 00:10:00", vc.get(0).getTimeCalculatedPretty() + " " + vc.get(0).getBalancePretty());
    }
}
