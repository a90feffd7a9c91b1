/*
 * Exercises the hotel's report and productivity pages through MockMvc, on rows inserted directly
 * into the database before every test. setUpTickets builds a fixed set of rooms, five cleaning
 * tickets, four exit-route tickets and three distributions spread over today, yesterday and ten
 * days ago. Each test reads one page's model as the manager session and checks counts and filtered
 * room lists against that set. The read helper takes parameters as name/value pairs, and rooms
 * reduces a ticket list to sorted room numbers so a filter result fits in one string. PDF checks
 * reuse the same session, because the PDF endpoints render what that session last read.
 */
package com.obroro.todohotelweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JCleaningTicketToRoomMaid;
import com.obroro.todohotelcommons.model.JExitRouteTicket;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECleaningType;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Relatórios de limpeza sobre tickets, rotas de saída e distribuições de hoje (T), de ontem (Y) e
 * de dez dias atrás (O). Hoje: 101 (S1) limpo por Ana em 20 min (VC, sinal -50), 102 (S1) recusado
 * (status 4, sinal -75), 201 (S2) esperando Bia (sem leitura); ontem: 101 por Bia em 50 min, com
 * checkout (CO, sinal -90); antes: 102 por Ana.
 */
public class JCleaningReportsTest extends JWebTest {

    /**
     * Milliseconds in a minute; every duration and cleaning goal in the fixture is a multiple of
     * it.
     */
    private static final long MIN = 60_000L;
    /**
     * Local start of today; the three timestamps below and every dd/MM/yyyy filter string are
     * derived from it.
     */
    private static final DateTime TODAY = new DateTime().withTimeAtStartOfDay();
    /**
     * One second past the start of the day, so each timestamp lies inside its day rather than on
     * its boundary.
     */
    private static final long T = TODAY.getMillis() + 1000;
    private static final long Y = TODAY.minusDays(1).getMillis() + 1000;
    private static final long O = TODAY.minusDays(10).getMillis() + 1000;

    /**
     * Manager session shared by every read and PDF request within one test.
     */
    private MockHttpSession session;
    /**
     * Ids of the two room maids, used both as ticket owners and as filterUser values.
     */
    private long ana;
    private long bia;

    @Before
    public void setUpTickets() throws Exception {
        session = managerSession();
        ana = createUser("ana", JRole.ROOM_MAID);
        bia = createUser("bia", JRole.ROOM_MAID);
        long gov = createUser("gov", JRole.HOUSEKEEPER);
        // The sections get ids 1 and 2, which the room rows and the filterSection values refer to.
        sql("INSERT INTO hotel_section (name) VALUES ('S1'), ('S2')");
        // The single room type, id 1, with a 30-minute normal goal and a 40-minute checkout goal;
        // balances and goal counts are measured against these.
        sql("INSERT INTO room_type (name, cleaning_time_goal, checkout_cleaning_time_goal) VALUES ('Luxo', ?, ?)", 30 * MIN, 40 * MIN);
        // Rooms get ids 1, 2 and 3 in this order (101, 102, 201), which is what the room arguments
        // of ticket() use; 101 and 102 are in section 1, 201 in section 2.
        sql("INSERT INTO room (number, room_type_id, hotel_section_id, cleaning_status, room_status) VALUES ('101', 1, 1, 'CLEAN', 'VACANT'),"
                + " ('102', 1, 1, 'CLEAN', 'VACANT'), ('201', 1, 2, 'DIRTY', 'OCCUPIED')");
        // Tickets get ids 1 to 5 in call order, and the exit-route rows below point at them. This
        // one is 20 minutes of work in room 101, 10 minutes under its 30-minute goal.
        ticket(1, ana, T, "COMPLETED", "DIRTY_LIGHT", 2, T, T + 20 * MIN, 20 * MIN, false, "DIRTY", "VACANT", -50);
        // Status 4 with zero recorded time, running from T+30 to T+32; its gap after ticket 1 ends
        // at T+20 is what the maid time test measures.
        ticket(2, ana, T, "COMPLETED", "ARRANGEMENT", 4, T + 30 * MIN, T + 32 * MIN, 0, false, "CLEAN", "OCCUPIED", -75);
        // No appointed status, so ticket() stores done as false; a signal of 1 is the reading
        // later counted as not verified.
        ticket(3, bia, T, "WAITING", "DIRTY_HEAVY", null, null, null, 0, false, "DIRTY", "OCCUPIED", 1);
        // Yesterday's checkout cleaning took 50 minutes against the 40-minute checkout goal,
        // giving bia a balance of -10 minutes (-600000).
        ticket(1, bia, Y, "COMPLETED", "CHECKOUT_HEAVY", 1, Y, Y + 50 * MIN, 50 * MIN, true, "DIRTY", "VACANT", -90);
        ticket(2, ana, O, "COMPLETED", "DIRTY_LIGHT", 3, O, O + 10 * MIN, 10 * MIN, false, "DIRTY", "VACANT", -60);
        // Today's exit rows are ticket 1 (room 101, FREE_ROOM) and ticket 3 (room 201, BAGGAGE);
        // ticket 4 is yesterday's and ticket 5 is from ten days ago.
        sql("INSERT INTO exit_route_ticket (cleaning_ticket_id, user_id, status, date) VALUES (1, ?, 'FREE_ROOM', ?), (3, ?, 'BAGGAGE', ?),"
                + " (4, ?, 'GUEST_AND_BAGGAGE', ?), (5, ?, 'NOT_CHECKED', ?)", ana, T, bia, T, bia, Y, ana, O);
        // Responsible 1 distributes today and ten days ago with EQUAL, gov yesterday with
        // GODMOTHER, so each single day holds exactly one distribution.
        sql("INSERT INTO distribution (responsable_id, date_time, type) VALUES (1, ?, 'EQUAL'), (?, ?, 'GODMOTHER'), (1, ?, 'EQUAL')", T, gov, Y, O);
    }

    /**
     * Inserts one cleaning ticket. done is derived rather than passed: it is true exactly when an
     * appointed status is given, so start, finish and time may be null or zero for unfinished
     * tickets.
     */
    private static void ticket(long room, long user, long created, String status, String type, Integer appointed, Long start, Long finish, long time,
            boolean checkout, String roomCleaning, String occupation, int wifi) {
        sql("INSERT INTO cleaning_ticket (room_id, user_id, created_time, cleaning_status, cleaning_type, appointed_status_id, date_start, date_finish, time,"
                + " done, has_provided_checkout, room_cleaning_status, room_occupation_status, wifi_signal_level) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                room, user, created, status, type, appointed, start, finish, time, appointed != null, checkout, roomCleaning, occupation, wifi);
    }

    /**
     * Performs an authenticated GET and returns the model. Parameters alternate name and value, so
     * an odd count fails on the missing value; repeating a name sends several values for it.
     */
    private Map<String, Object> read(String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = get(url).session(session);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request).andReturn().getModelAndView().getModel();
    }

    /** O texto do PDF, que começa com o nome da unidade do hotel no título. */
    private String pdf(String url) throws Exception {
        // The PDF request carries no filters; it renders this session's last report read.
        byte[] pdf = mvc.perform(get(url).session(session)).andReturn().getResponse().getContentAsByteArray();
        String text = new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
        // Fails with the extracted text as its message when the " - HOTEL" title marker is
        // missing.
        assertTrue(text, text.contains(" - HOTEL"));
        return text;
    }

    /**
     * Accepts cleaning tickets or exit-route tickets; any other element type throws
     * ClassCastException. Sorting makes the string independent of query order, and an empty list
     * yields the empty string.
     */
    private static String rooms(Object tickets) {
        return ((Collection<?>) tickets).stream().map(t -> t instanceof JCleaningTicket ? ((JCleaningTicket) t).getRoom().getNumber()
                : ((JExitRouteTicket) t).getRoom().getNumber()).sorted().collect(Collectors.joining(","));
    }

    @Test
    public void everyReportTakesTodayYesterdayAndCustomRangesAndFallsBackOnInvalidDates() throws Exception {
        // Dates go out as dd/MM/yyyy strings, the format the filterDate parameters are read in.
        String old = TODAY.minusDays(10).toString("dd/MM/yyyy");
        String yesterday = TODAY.minusDays(1).toString("dd/MM/yyyy");
        String tomorrow = TODAY.plusDays(1).toString("dd/MM/yyyy");
        // Each row holds a URL, a model attribute, and expected sizes for today (no optDate),
        // yesterday (optDate 0) and the range from ten days ago to yesterday. For cleaning tickets
        // that is 3, then 1 (ticket 4), then 2 (tickets 4 and 5). The per-maid report counts
        // maids, so today ana and bia make 2.
        String[][] reports = {{"/relatorio/rota-de-limpeza", "listJCleaningTicket", "3 1 2"}, {"/relatorio/distribuicao-de-limpeza", "listJCleaningTicket", "3 1 2"},
            {"/relatorio/sinal-wifi", "listJCleaningTicket", "3 1 2"}, {"/relatorio/limpezas-por-camareira", "listJCleaningTicketToRoomMaid", "2 1 2"},
            {"/relatorio/rota-de-saida", "listJExitRouteTickets", "2 1 2"}, {"/relatorio/responsaveis-pela-distribuicao", "listDistribution", "1 1 2"}};
        for (String[] report : reports) {
            String[] counts = report[2].split(" ");
            assertEquals(report[0], counts[0], size(read(report[0]), report[1]));
            assertEquals(report[0], counts[1], size(read(report[0], "optDate", "0"), report[1]));
            assertEquals(report[0], counts[2], size(read(report[0], "optDate", "2", "filterDateS_String", old, "filterDateF_String", yesterday), report[1]));
            // Final depois de hoje: até o início de hoje
            Map<String, Object> model = read(report[0], "optDate", "2", "filterDateS_String", old, "filterDateF_String", tomorrow);
            // A finish after today is clamped, not rejected: the range still covers both older
            // tickets, dateFinishInvalid is set and optDate stays 2.
            assertEquals(report[0], counts[2] + " true 2", size(model, report[1]) + " " + model.get("dateFinishInvalid") + " " + model.get("optDate"));
            // Início depois de hoje, ou depois do final: hoje
            model = read(report[0], "optDate", "2", "filterDateS_String", tomorrow, "filterDateF_String", tomorrow);
            // An invalid start makes the page fall back to today: sizes match the default read and
            // optDate comes back as 1.
            assertEquals(report[0], counts[0] + " true 1", size(model, report[1]) + " " + model.get("dateStartInvalid") + " " + model.get("optDate"));
            model = read(report[0], "optDate", "2", "filterDateS_String", yesterday, "filterDateF_String", old);
            assertEquals(report[0], counts[0] + " true 1", size(model, report[1]) + " " + model.get("dateRangeInvalid") + " " + model.get("optDate"));
        }
    }

    /**
     * Returns the size as a string so it can be joined with the flag values in one assertion.
     */
    private static String size(Map<String, Object> model, String list) {
        return String.valueOf(((Collection<?>) model.get(list)).size());
    }

    @Test
    public void cleaningRouteCountsAppointedStatusesAndFiltersByRoomGoalAndRealCleaning() throws Exception {
        Map<String, Object> model = read("/relatorio/rota-de-limpeza");
        // Over today's three tickets, appointed 2 counts as VC, appointed 4 as DNWT, and the
        // ticket without a status as not informed.
        assertEquals("1 1 1 1 1", model.get("amountVC") + " " + model.get("amountDNWT") + " " + model.get("amountNotInformed") + " "
                + model.get("amountTotalClean") + " " + model.get("amountTotalDirty"));
        assertEquals("101", rooms(read("/relatorio/rota-de-limpeza", "filterRoom", "101").get("listJCleaningTicket")));
        // The room filter is a comma list; spaces and a trailing empty entry are tolerated.
        assertEquals("101,102", rooms(read("/relatorio/rota-de-limpeza", "filterRoom", "101, 102,").get("listJCleaningTicket")));
        // Only ticket 1 has real cleaning time (20 minutes); ticket 2 is done but recorded 0.
        assertEquals("101", rooms(read("/relatorio/rota-de-limpeza", "reallyCleaned", "true").get("listJCleaningTicket")));
        // Repeated values are combined: status 4 selects 102, and 0 selects 201, whose ticket has
        // no appointed status.
        assertEquals("102,201", rooms(read("/relatorio/rota-de-limpeza", "filterRoomCleaningStatus", "0", "filterRoomCleaningStatus", "4").get("listJCleaningTicket")));
        // Goal option 2 across yesterday and today returns a single room-101 ticket. Option 1
        // today keeps only 101's 20-minute cleaning, under its 30-minute goal.
        assertEquals("101", rooms(read("/relatorio/rota-de-limpeza", "optDate", "2", "filterDateS_String", TODAY.minusDays(1).toString("dd/MM/yyyy"),
                "filterDateF_String", TODAY.toString("dd/MM/yyyy"), "filterGoal", "2").get("listJCleaningTicket")));
        assertEquals("101", rooms(read("/relatorio/rota-de-limpeza", "filterGoal", "1").get("listJCleaningTicket")));
        // The PDF follows the last read, filterGoal 1, whose only ticket belongs to ana.
        assertTrue(pdf("/relatorio/rota-de-limpeza-pdf").contains("Usuário ana"));
        assertTrue(pdf("/relatorio/rota-de-limpeza-pdf-total").contains("VC - Vago limpo: 1"));
    }

    @Test
    public void cleaningDistributionCountsTheRoomsAsDistributedAndFiltersByOccupationAndSection() throws Exception {
        Map<String, Object> model = read("/relatorio/distribuicao-de-limpeza");
        // Counts come from the status snapshot each ticket stored, not from the room rows. Today's
        // tickets hold DIRTY/VACANT, CLEAN/OCCUPIED and DIRTY/OCCUPIED, while the rooms table
        // lists 101 and 102 as CLEAN and VACANT.
        assertEquals("1 2 1 2 3", model.get("amountVague") + " " + model.get("amountOccupied") + " " + model.get("amountClean") + " "
                + model.get("amountDirty") + " " + model.get("amountTotalCleaning"));
        assertEquals("102,201", rooms(read("/relatorio/distribuicao-de-limpeza", "filterRoomOccupationStatusIn", "OCCUPIED").get("listJCleaningTicket")));
        assertEquals("201", rooms(read("/relatorio/distribuicao-de-limpeza", "filterSection", "2").get("listJCleaningTicket")));
        assertTrue(pdf("/relatorio/distribuicao-de-limpeza-pdf").contains("201"));
        // After the section-2 read only 201's occupied ticket remains, so the totals PDF shows one
        // occupied room.
        assertTrue(pdf("/relatorio/distribuicao-de-limpeza-pdf-total").contains("Ocupados: 1"));
    }

    @Test
    public void cleaningsByRoomMaidSumsEachMaidsDayAndFiltersByMaid() throws Exception {
        Map<String, Object> model = read("/relatorio/limpezas-por-camareira");
        // Today's tickets give one clean and two dirty distributions and one ticket without
        // classification, bia's waiting one.
        assertEquals("1 2 1 1", model.get("amountTotalCleanDistributed") + " " + model.get("amountTotalDirtyDistributed") + " "
                + model.get("amountTotalDone") + " " + model.get("amountTotalNotClassified"));
        // bia's row today holds only her waiting ticket in 201: one dirty, none done, one not
        // classified.
        List<JCleaningTicketToRoomMaid> rows = (List<JCleaningTicketToRoomMaid>) read("/relatorio/limpezas-por-camareira", "filterUser", String.valueOf(bia)).get("listJCleaningTicketToRoomMaid");
        assertEquals("Usuário bia 0 1 0 1", rows.get(0).getUser().getName() + " " + rows.get(0).getCleanDistributedAmount() + " " + rows.get(0).getDirtyDistributedAmount()
                + " " + rows.get(0).getDoneAmount() + " " + rows.get(0).getNotClassifiedAmount());
        // Re-reads without filterUser so the PDFs below render the whole day rather than bia's row
        // alone.
        read("/relatorio/limpezas-por-camareira");
        assertTrue(pdf("/relatorio/limpezas-por-camareira-pdf").contains("Usuário bia"));
        assertTrue(pdf("/relatorio/limpezas-por-camareira-pdf-total").contains("Sem limpeza: 1"));
    }

    @Test
    public void distributionResponsibleCountsEachResponsiblesDistributionsAndFiltersByType() throws Exception {
        Map<String, Object> model = read("/relatorio/responsaveis-pela-distribuicao");
        List<JUser> users = (List<JUser>) model.get("listJUsers");
        // Today holds only responsible 1's distribution; gov is still listed, with 0.
        assertEquals("Administrador 1, Usuário gov 0 = 1", users.stream().map(u -> u.getName() + " " + u.getmTotalDistribution())
                .collect(Collectors.joining(", ")) + " = " + model.get("totalDistribution"));
        assertTrue(pdf("/relatorio/responsaveis-pela-distribuicao-pdf").contains("Administrador"));
        assertTrue(pdf("/relatorio/responsaveis-pela-distribuicao-pdf-total").contains("Total de distribuições: 1"));
        // Outra sessão lê outro período (total 2): o PDF desta sessão mantém o seu total
        mvc.perform(get("/relatorio/responsaveis-pela-distribuicao").session(managerSession()).param("optDate", "2"));
        assertTrue(pdf("/relatorio/responsaveis-pela-distribuicao-pdf-total").contains("Total de distribuições: 1"));
        // Yesterday's only distribution is gov's GODMOTHER one, so that type keeps it and EQUAL
        // finds nothing.
        assertEquals(1, ((List<?>) read("/relatorio/responsaveis-pela-distribuicao", "optDate", "0", "filterType", "GODMOTHER").get("listDistribution")).size());
        assertEquals(0, ((List<?>) read("/relatorio/responsaveis-pela-distribuicao", "optDate", "0", "filterType", "EQUAL").get("listDistribution")).size());
    }

    @Test
    public void exitRouteCountsStatusesAndFiltersByStatusRoomAndSection() throws Exception {
        Map<String, Object> model = read("/relatorio/rota-de-saida");
        // Today's exit rows are one FREE_ROOM and one BAGGAGE, for a total of 2.
        assertEquals("1 1 0 0 2", model.get("amountFreeRoom") + " " + model.get("amountBaggage") + " " + model.get("amountGuestAndBaggage") + " "
                + model.get("amountNotChecked") + " " + model.get("amountTotal"));
        assertEquals("201", rooms(read("/relatorio/rota-de-saida", "filterStatus", "BAGGAGE").get("listJExitRouteTickets")));
        assertEquals("101", rooms(read("/relatorio/rota-de-saida", "filterSection", "1").get("listJExitRouteTickets")));
        // An unknown room gives an empty list, which rooms() renders as "".
        assertEquals("", rooms(read("/relatorio/rota-de-saida", "filterRoom", "999").get("listJExitRouteTickets")));
        // Left as the session's last read, so the PDFs below show only 201's BAGGAGE row and a
        // total of 1.
        model = read("/relatorio/rota-de-saida", "filterRoom", "201");
        assertEquals("201", rooms(model.get("listJExitRouteTickets")));
        assertTrue(pdf("/relatorio/rota-de-saida-pdf").contains("Bagagem"));
        assertTrue(pdf("/relatorio/rota-de-saida-pdf-total").contains("Total: 1"));
    }

    @Test
    public void wifiSignalCountsTheBandsAndFiltersByBand() throws Exception {
        Map<String, Object> model = read("/relatorio/sinal-wifi");
        // Today's signals land as -50 in level 3, -75 in level 1, and the reading 1 as not
        // verified; no ticket today falls in level 2 or 0.
        assertEquals("1 0 1 0 1", model.get("amountLevel3") + " " + model.get("amountLevel2") + " " + model.get("amountLevel1") + " "
                + model.get("amountLevel0") + " " + model.get("amountNotVerified"));
        assertEquals("101", rooms(read("/relatorio/sinal-wifi", "filterWifiLevel", "3").get("listJCleaningTicket")));
        // Level 4 selects the tickets whose signal was not verified.
        assertEquals("201", rooms(read("/relatorio/sinal-wifi", "filterWifiLevel", "4").get("listJCleaningTicket")));
        // Yesterday's -90 reading falls in level 0.
        assertEquals("101", rooms(read("/relatorio/sinal-wifi", "optDate", "0", "filterWifiLevel", "0").get("listJCleaningTicket")));
        // Restores today's unfiltered list for the PDFs, which then include 201's missing reading.
        read("/relatorio/sinal-wifi");
        assertTrue(pdf("/relatorio/sinal-wifi-pdf").contains("Sem leitura"));
        assertTrue(pdf("/relatorio/sinal-wifi-pdf-total").contains("Não verificado: 1"));
    }

    @Test
    public void productivityGivesEachMaidsCleaningsAverageBalanceTimeAndGoal() throws Exception {
        // Only ticket 1 counts for ana: done, dirty, and 20 minutes against a 30-minute goal,
        // hence balance 600000 (10 minutes) and one cleaning in goal; ticket 2, status 4 with no
        // time, adds nothing.
        Map<String, Object> model = read("/produtividade", "filterUser", String.valueOf(ana));
        JUser maid = ((List<JUser>) model.get("listJUsers")).get(0);
        assertEquals("Usuário ana 1 1 1.0 600000 1 0 {DIRTY_LIGHT=1}", maid.getName() + " " + maid.getTotalDoneAmountForThisUser() + " " + maid.getTotalDirtyDistributedAmountForThisUser()
                + " " + maid.getTotalAverage() + " " + maid.getBalance() + " " + model.get("amountCleaningInGoal") + " " + model.get("amountCleaningOutGoal")
                + " " + maid.getTotalByCleaningType());
        // Uma limpeza com tempo e status 5 ("Vago sujo") não é real: fica fora do tempo e da média.
        ticket(3, ana, T, "COMPLETED", "DIRTY_LIGHT", 5, T, T + 10 * MIN, 10 * MIN, false, "DIRTY", "OCCUPIED", 1);
        // Reads the average-time list instead; both time fields still equal ticket 1's 20 minutes.
        maid = ((List<JUser>) read("/produtividade", "filterUser", String.valueOf(ana)).get("listJUsersAverageCleaningTime")).get(0);
        assertEquals(20 * MIN + " " + 20 * MIN, maid.getTotalTimeSpent() + " " + maid.getBalanceTimeSpent());
        DateTime day = TODAY.minusDays(1);
        // Selects yesterday by year, month and day rather than by optDate.
        model = read("/produtividade", "filterYear", "" + day.getYear(), "filterMonth", "" + day.getMonthOfYear(), "filterDay", "" + day.getDayOfMonth());
        maid = ((List<JUser>) model.get("listJUsersBalance")).get(0);
        // bia's 50-minute checkout against the 40-minute goal gives -600000 and one cleaning out
        // of goal.
        assertEquals("Usuário bia -600000 0 1 " + ECleaningType.CHECKOUT_HEAVY, maid.getName() + " " + maid.getBalance() + " " + model.get("amountCleaningInGoal")
                + " " + model.get("amountCleaningOutGoal") + " " + maid.getTotalByCleaningType().keySet().iterator().next());
        // O dia 31 (o de hoje, ou o mantido na troca de mês) num mês de 30 dias vira o último dia.
        assertEquals(30L, read("/produtividade", "filterMonth", "4", "filterDay", "31").get("filterDay"));
    }

    @Test
    public void roomMaidTimeListsEachMaidsFinishedCleaningsWithPausesAndIntervals() throws Exception {
        // Groups today's finished tickets by maid; bia has only a waiting ticket, so ana is the
        // single key.
        Map<JUser, List<JCleaningTicket>> map = (Map<JUser, List<JCleaningTicket>>) read("/tempo-das-camareiras").get("mapCleaningTicket");
        JUser maid = map.keySet().iterator().next();
        // Total time is ticket 1's 20 minutes. The 2-minute pause matches ticket 2's T+30 to T+32
        // span with zero recorded time, and the 10-minute interval is the gap from ticket 1 ending
        // at T+20 to ticket 2 starting at T+30.
        assertEquals("1 Usuário ana 101,102 " + 20 * MIN + " " + 2 * MIN + " " + 10 * MIN, map.size() + " " + maid.getName() + " " + rooms(map.get(maid))
                + " " + maid.getTotalTimeSpent() + " " + maid.getTotalPause() + " " + maid.getTotalInterval());
        // Day 31 in April is clamped to 30 here too, as on the productivity page.
        assertEquals(30L, read("/tempo-das-camareiras", "filterMonth", "4", "filterDay", "31").get("filterDay"));
    }
}
