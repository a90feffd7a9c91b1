/*
 * Exercises the hotel report pages (checklist, linen, minibar, discrepancy, lost and found, notes)
 * through MockMvc against the fixture built in tickets(). Each test inserts its own item rows with
 * sql, reads the model through read or readRange, and checks rows, totals, filters and the stored
 * edits. The PDF endpoints print whatever list the last page read left in the shared session, so
 * every pdf call must come after the read whose rows it checks. pdf pulls the text operators out
 * of the deflated content streams so that assertions can match the printed cells in order.
 */
package com.obroro.todohotelweb;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.obroro.todohotelcommons.model.JChecklistItem;
import com.obroro.todohotelcommons.model.JClothesChecklist;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JDiscrepancy;
import com.obroro.todohotelcommons.model.JLostAndFound;
import com.obroro.todohotelcommons.model.JItemTicket;
import com.obroro.todohotelcommons.model.JRole;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.Inflater;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Relatórios de checklist, rouparia, frigobar, discrepância, achados e perdidos e anotações. */
@SuppressWarnings("unchecked")
public class JRepItemsTest extends JWebTest {

    /**
     * One hour in milliseconds, added to the day starts so the ticket times sort in a known order.
     */
    private static final long HOUR = 3_600_000;
    /**
     * Computed once when the class loads; every date string and millisecond value below comes from
     * it.
     */
    private static final DateTime TODAY = new DateTime().withTimeAtStartOfDay();
    /**
     * Same dd/MM/yyyy form that the report date filters take as text.
     */
    private static final String YESTERDAY = TODAY.minusDays(1).toString("dd/MM/yyyy");
    private static final String THREE_DAYS_AGO = TODAY.minusDays(3).toString("dd/MM/yyyy");

    /**
     * Logged in as user 1, who appears as "Administrador" in the stored adjustment names.
     */
    private MockHttpSession session;
    private long maria;
    private long joana;

    /**
     * Duas camareiras, os quartos 101 (Standard, Andar 1) e 201 (Luxo, Andar 2) e os tickets 1 e 2 de
     * hoje, 3 de ontem e 4 de três dias atrás, com anotação em 1, 3 e 4; o 2 não tem status apontado.
     */
    @Before
    public void tickets() throws Exception {
        // Because setUpProgram truncates with RESTART IDENTITY, the users, rooms and tickets made
        // here get ids from 1, and the tests rely on those ids.
        session = managerSession();
        maria = createUser("maria", JRole.ROOM_MAID);
        joana = createUser("joana", JRole.ROOM_MAID);
        sql("INSERT INTO room_type (id, name) VALUES (1, 'Standard'), (2, 'Luxo')");
        sql("INSERT INTO hotel_section (id, name) VALUES (1, 'Andar 1'), (2, 'Andar 2')");
        sql("INSERT INTO room (id, number, room_type_id, hotel_section_id) VALUES (1, '101', 1, 1), (2, '201', 2, 2)");
        // Columns are room id, user id, appointed status id, creation time, checkout flag and
        // note; tickets get ids 1 to 4 in this order, so ticket 2 (today 02:00) is newer than
        // ticket 1 (today 01:00).
        Object[][] tickets = {{1, maria, 1, TODAY.getMillis() + HOUR, true, "Lampada queimada"}, {2, joana, null, TODAY.getMillis() + 2 * HOUR, false, null},
                {1, joana, 2, TODAY.minusDays(1).getMillis() + 9 * HOUR, false, "Travesseiro"}, {2, maria, 3, TODAY.minusDays(3).getMillis() + 9 * HOUR, false, "Barulho"}};
        for (Object[] t : tickets) {
            // Every ticket is done and COMPLETED, finishing 30 minutes after creation, e.g. ticket
            // 3 runs from yesterday 09:00 to 09:30.
            sql("INSERT INTO cleaning_ticket (room_id, user_id, cleaning_status, appointed_status_id, created_time, date_finish, has_provided_checkout, done, note)"
                    + " VALUES (?, ?, 'COMPLETED', ?, ?, ?, ?, true, ?)", t[0], t[1], t[2], t[3], (Long) t[3] + HOUR / 2, t[4], t[5]);
        }
    }

    /**
     * Takes name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on the missing
     * value.
     */
    private Map<String, Object> read(String path, String... params) throws Exception {
        MockHttpServletRequestBuilder request = get(path).session(session);
        for (int i = 0; i < params.length; i += 2) {
            // A value such as "0|3" becomes two values of the same parameter, which is how
            // multi-select filters are sent.
            request.param(params[i], params[i + 1].split("\\|"));
        }
        // Fails with NullPointerException when the request produces no ModelAndView.
        return mvc.perform(request).andReturn().getModelAndView().getModel();
    }

    /** O período de três dias atrás até ontem. */
    private Map<String, Object> readRange(String path, String... params) throws Exception {
        // optDate 2 selects the explicit range; the caller's pairs follow the six fixed entries.
        String[] all = new String[params.length + 6];
        System.arraycopy(new String[] {"optDate", "2", "filterDateS_String", THREE_DAYS_AGO, "filterDateF_String", YESTERDAY}, 0, all, 0, 6);
        System.arraycopy(params, 0, all, 6, params.length);
        return read(path, all);
    }

    /** Os textos do PDF do caminho dado, na ordem em que são escritos, separados por "|". */
    private String pdf(String path) throws Exception {
        byte[] pdf = mvc.perform(get(path).session(session)).andReturn().getResponse().getContentAsByteArray();
        // ISO-8859-1 maps each byte to one char, so match offsets in raw are also byte offsets
        // into pdf.
        String raw = new String(pdf, ISO_8859_1);
        StringBuilder texts = new StringBuilder();
        // Finds each stream whose dictionary names FlateDecode; the match ends where the
        // compressed data begins.
        Matcher stream = Pattern.compile("FlateDecode[^>]*>>stream\r?\n").matcher(raw);
        while (stream.find()) {
            Inflater inflater = new Inflater();
            // Inflation stops at the end of the deflate data, so the trailing endstream and later
            // objects are ignored.
            inflater.setInput(pdf, stream.end(), pdf.length - stream.end());
            // A stream that inflates to more than 1 MiB is cut off at that size.
            byte[] content = new byte[1 << 20];
            // The greedy group stays on one line because dot skips line breaks, so a line such as
            // "(101)Tj" gives "101".
            Matcher text = Pattern.compile("\\((.*)\\)Tj").matcher(new String(content, 0, inflater.inflate(content), ISO_8859_1));
            while (text.find()) {
                // Each text is followed by "|", so a cell matched in the middle of the output
                // shows as "|cell|".
                texts.append(text.group(1)).append('|');
            }
        }
        return texts.toString();
    }

    private static void assertContains(String text, String part) {
        assertTrue(text, text.contains(part));
    }

    /** "ticket:descrição" de cada item apontado. */
    private static String items(Object list) {
        // Gives e.g. "2:Toalhas,1:Toalhas" in the order the report lists the rows.
        return ((List<?>) list).stream().map(i -> ((JItemTicket) i).getCleaningTicket().getId() + ":" + ((JItemTicket) i).getDescription())
                .collect(Collectors.joining(","));
    }

    /** "descrição=quantidade" de cada item do cadastro, com a quantidade em weight. */
    private static String counts(Object list) {
        // Gives e.g. "Toalhas=2" when two done towel rows fall in the period.
        return ((List<?>) list).stream().map(i -> ((JChecklistItem) i).getDescription() + "=" + ((JChecklistItem) i).getWeight())
                .collect(Collectors.joining(","));
    }

    private void checklistRows() {
        sql("INSERT INTO cleaning_checklist (topic, description, period) VALUES ('Banheiro', 'Toalhas', 1), ('Quarto', 'Cortina', 1)");
        // Ticket 2's Cortina row is not done, so it never shows in the lists or counts.
        sql("INSERT INTO cleaning_checklist_ticket (cleaning_ticket_id, description, done) VALUES (1, 'Toalhas', true), (1, 'Cortina', true),"
                + " (2, 'Toalhas', true), (2, 'Cortina', false), (3, 'Toalhas', true), (4, 'Cortina', true)");
    }

    @Test
    public void checklistCountsTheDoneItemsOfTodayYesterdayAndARangeAndPrintsThem() throws Exception {
        checklistRows();
        mvc.perform(get("/relatorio/checklist").session(session)).andExpect(forwardedUrl("/WEB-INF/views/home/reports/checklist.jsp"));
        Map<String, Object> model = read("/relatorio/checklist");
        // Today covers tickets 1 and 2, newest ticket first; the undone 2:Cortina is left out,
        // giving 3 items in all.
        assertEquals("2:Toalhas,1:Toalhas,1:Cortina", items(model.get("listCleaningChecklistTickets")));
        assertEquals("Toalhas=2", counts(model.get("listCleaningChecklistBathroom")));
        assertEquals(3, model.get("totalAmount"));
        // optDate 0 is yesterday, which holds only ticket 3.
        assertEquals("3:Toalhas", items(read("/relatorio/checklist", "optDate", "0").get("listCleaningChecklistTickets")));
        model = readRange("/relatorio/checklist");
        // The range from three days ago to yesterday holds tickets 3 and 4, newest first.
        assertEquals("3:Toalhas,4:Cortina", items(model.get("listCleaningChecklistTickets")));
        assertEquals("Cortina=1", counts(model.get("listCleaningChecklistRoom")));

        // Prints the range read just above, since the PDF uses the list this session's last page
        // read left behind.
        assertContains(pdf("/relatorio/checklist-pdf"), "|HOTEL|Relatório de checklist|Data|Quarto|Camareira|Item|" + YESTERDAY
                + " 09:00|101|Usuário joana|Toalhas|" + THREE_DAYS_AGO + " 09:00|201|Usuário maria|Cortina|Itens conferidos|2|");
        assertContains(pdf("/relatorio/checklist-pdf-total"), "|Quarto|Cortina|1|Banheiro|Toalhas|1|Total de banheiro|1|Total de quarto|1|Total geral|2|");
    }

    @Test
    public void itemTextRoomMaidSectionRoomTypeAndCheckoutFiltersNarrowTheRows() throws Exception {
        checklistRows();
        // Each case is parameter, value and expected rows for today's tickets; "toalhas|BOX" sends
        // two values and matches towels whatever their case, and "Cort%" keeps only the done
        // curtain row.
        String[][] cases = {{"filterItem", "toalhas|BOX", "2:Toalhas,1:Toalhas"}, {"filterItem", "Cort%", "1:Cortina"}, {"filterRoom", "201", "2:Toalhas"},
            {"filterRoom", "999", ""}, {"filterUser", "" + maria, "1:Toalhas,1:Cortina"}, {"filterSection", "2", "2:Toalhas"}, {"filterRoomType", "1", "1:Toalhas,1:Cortina"},
            {"hasProvidadeCheckout", "true", "1:Toalhas,1:Cortina"}};
        for (String[] c : cases) {
            // The parameter and value label the failure message.
            assertEquals(c[0] + "=" + c[1], c[2], items(read("/relatorio/checklist", c[0], c[1]).get("listCleaningChecklistTickets")));
        }
    }

    private void clothesRows() {
        // Prices feed the money totals, e.g. towel 12.50 each.
        sql("INSERT INTO clothes_checklist (topic, description, price) VALUES ('Banheiro', 'Toalha', 12.50), ('Quarto', 'Lencol', 30), ('Extra', 'Roupao', 80)");
        sql("INSERT INTO clothes_ticket (cleaning_ticket_id, description, replacement_quantity) VALUES (1, 'Toalha', 2), (1, 'Lencol', 1), (2, 'Toalha', 3),"
                + " (3, 'Roupao', 1)");
    }

    @Test
    public void clothesTotalsPerTopicHaveMoneyValuesAndArePrinted() throws Exception {
        clothesRows();
        Map<String, Object> model = read("/relatorio/rouparia");
        assertEquals("2:Toalha,1:Toalha,1:Lencol", items(model.get("listClothesChecklistTickets")));
        // Today's towels are 2 from ticket 1 plus 3 from ticket 2, so 5, and 5 × 12.50 = 62,50.
        assertEquals(5, model.get("totalAmountOfTopicBathroom_RoomMaidAppointement"));
        assertEquals("R$ 62,50", model.get("totalAmountOfTopicBathroom_Price"));
        assertEquals("R$ 30,00", model.get("totalAmountOfTopicRoom_Price"));
        // 62,50 for towels plus one sheet at 30,00 gives 92,50.
        assertEquals("R$ 92,50", model.get("totalAmount_Price"));
        assertEquals(true, model.get("onlyOneDayFiltered"));
        assertContains(pdf("/relatorio/rouparia-pdf"), "|201|Usuário joana|Toalha|3|");
        // Appointed and adjusted are both 6 (5 towels plus 1 sheet) while no adjustment exists.
        assertContains(pdf("/relatorio/rouparia-pdf-total"), "|Total geral: apontado, ajustado, valor|6 / 6 / R$ 92,50|");

        assertEquals("3:Roupao", items(read("/relatorio/rouparia", "optDate", "0").get("listClothesChecklistTickets")));
        // With this filter only ticket 2 remains, the one with no appointed status and no
        // checkout.
        assertEquals("2:Toalha", items(read("/relatorio/rouparia", "filterRoomCleaningStatus", "0").get("listClothesChecklistTickets")));
    }

    @Test
    public void clothesTicketAdjustmentStoresTheAmountWithTheUserNameAndCountsIt() throws Exception {
        clothesRows();
        // queryString is appended to the redirect so the page comes back with the same filters.
        mvc.perform(post("/relatorio/rouparia/edit").session(session).param("idClothesTicket", "1").param("idCleaningTicket", "1")
                .param("adjustmentAmount", "4").param("queryString", "?optDate=1"))
                .andExpect(redirectedUrl("/relatorio/rouparia?optDate=1")).andExpect(flash().attribute("tableMenuOption2", true));
        // The responsible name stored with the amount is the session user's name.
        assertEquals("4 Administrador", sqlValue("SELECT adjustment_amount || ' ' || adjustment_responsible_name FROM clothes_ticket WHERE id = 1"));
        // Ticket 1's towel count moves from 2 to 4, so today's towels become 4 + 3 = 7.
        assertEquals(7, read("/relatorio/rouparia").get("totalAmountOfTopicBathroom_RoomMaidAppointement"));
    }

    @Test
    public void clothesDayTotalAdjustmentIsCreatedThenEdited() throws Exception {
        clothesRows();
        String today = TODAY.toString("dd/MM/yyyy");
        // Each step is the adjustment id to send (empty creates one), the adjusted total and the
        // expected stored quantity; with 5 appointed, 8 stores 3 and 6 stores 1, so the difference
        // is what is kept.
        for (String[] step : new String[][] {{"", "8", "3"}, {"1", "6", "1"}}) {
            mvc.perform(post("/relatorio/rouparia/apontamento-ajustado").session(session).param("idClothesChecklist", "1")
                    .param("clothesTotalAjustmentId", step[0]).param("totalAjustmentQuantity", step[1]).param("totalAjustmentRoomMaidApointment", "5")
                    .param("totalAjustmentDate_String", today).param("queryString", "")).andExpect(redirectedUrl("/relatorio/rouparia"))
                    .andExpect(flash().attribute("totalAjustmentDone", true));
            // The second step edits row 1 instead of adding one, and the date is stored as the
            // day's start plus 1 ms.
            assertEquals("1 " + (TODAY.getMillis() + 1) + " " + step[2], sqlValue("SELECT string_agg(id || ' ' || ajustment_date || ' ' || quantity, ';') FROM clothes_total_ajustment"));
        }
        JClothesChecklist towel = ((List<JClothesChecklist>) read("/relatorio/rouparia").get("listClothesChecklistBathroom")).get(0);
        // 5 appointed plus the stored 1 gives the adjusted 6.
        assertEquals("6 1", towel.getTempAppointementAjusted() + " " + towel.getTempClothesTotalAjustmentId());
        // The price follows the adjusted total: 6 × 12.50 = 75,00.
        assertEquals("R$ 75,00", read("/relatorio/rouparia").get("totalAmountOfTopicBathroom_Price"));
        // The adjustment belongs to today only, so yesterday's towel has no adjustment id.
        assertEquals(null, ((List<JClothesChecklist>) read("/relatorio/rouparia", "optDate", "0").get("listClothesChecklistBathroom")).get(0)
                .getTempClothesTotalAjustmentId());
    }

    @Test
    public void minibarSumsTheReplacedQuantitiesPerTopicAndPrintsThem() throws Exception {
        sql("INSERT INTO minibar_checklist (topic, description, default_quantity) VALUES ('Bebida', 'Agua', 2), ('Comida', 'Chocolate', 1)");
        sql("INSERT INTO minibar_ticket (cleaning_ticket_id, description, replacement_quantity) VALUES (1, 'Agua', 2), (2, 'Agua', 1), (2, 'Chocolate', 1),"
                + " (4, 'Chocolate', 5)");
        Map<String, Object> model = read("/relatorio/frigobar");
        // Ticket 4 is three days old, so today lists only tickets 1 and 2.
        assertEquals("2:Agua,2:Chocolate,1:Agua", items(model.get("listMinibarChecklistTickets")));
        // Drinks are 2 + 1 water, food is ticket 2's single chocolate, 4 in all.
        assertEquals("3 1 4", model.get("totalAmountOfTopicDrink") + " " + model.get("totalAmountOfTopicFood") + " " + model.get("totalAmount"));
        // The range picks up only ticket 4's five chocolates.
        assertEquals(5, readRange("/relatorio/frigobar").get("totalAmountOfTopicFood"));
        assertContains(pdf("/relatorio/frigobar-pdf"), "|201|Usuário maria|Chocolate|5|");
        // The total PDF follows the range read, where no water was replaced.
        assertContains(pdf("/relatorio/frigobar-pdf-total"), "|Comida|Chocolate|5|Bebida|Agua|0|Total de bebidas|0|Total de comidas|5|Total geral|5|");
    }

    @Test
    public void discrepancyListsTheDayAndPrintsTheTotal() throws Exception {
        // Joana's row is at yesterday's midnight, the first instant of that day.
        sql("INSERT INTO discrepancy (room_id, user_id, date_time, description) VALUES (1, ?, ?, 'Ocupado no PMS'), (2, ?, ?, 'Bagagem em quarto vago')",
                maria, TODAY.getMillis() + HOUR, joana, TODAY.minusDays(1).getMillis());
        Map<String, Object> model = read("/relatorio/discrepancia");
        assertEquals("/home/reports/discrepancy", mvc.perform(get("/relatorio/discrepancia").session(session)).andReturn().getModelAndView().getViewName());
        assertEquals(1, ((List<?>) model.get("listDiscrepancy")).size());
        // Yesterday's only discrepancy belongs to joana, so filtering by maria leaves nothing.
        assertEquals(0, ((List<?>) read("/relatorio/discrepancia", "optDate", "0", "filterUser", "" + maria).get("listDiscrepancy")).size());
        // Room 201 is in section 2, so yesterday's row passes.
        assertEquals(1, ((List<?>) read("/relatorio/discrepancia", "optDate", "0", "filterSection", "2").get("listDiscrepancy")).size());
        // Prints the section 2 list from the read above.
        assertContains(pdf("/relatorio/discrepancia-pdf"), "|201|Usuário joana|Bagagem em quarto vago|Discrep");
        assertContains(pdf("/relatorio/discrepancia-pdf-total"), "|Discrepâncias|1|");
    }

    @Test
    public void invalidDatesAreFlaggedAndTheReportFallsBackToToday() throws Exception {
        sql("INSERT INTO discrepancy (room_id, user_id, date_time, description) VALUES (1, ?, ?, 'Hoje'), (1, ?, ?, 'Ontem')",
                maria, TODAY.getMillis() + HOUR, maria, TODAY.minusDays(1).getMillis() + HOUR);
        String tomorrow = TODAY.plusDays(1).toString("dd/MM/yyyy");
        // Dates after today are flagged and optDate falls back to 1, today, whose one row is
        // listed.
        Map<String, Object> model = read("/relatorio/discrepancia", "optDate", "2", "filterDateS_String", tomorrow, "filterDateF_String", tomorrow);
        assertEquals("true true 1 1", model.get("dateStartInvalid") + " " + model.get("dateFinishInvalid") + " " + model.get("optDate") + " "
                + ((List<?>) model.get("listDiscrepancy")).size());
        // A start later than the finish is flagged as a bad range and the report shows today.
        model = read("/relatorio/discrepancia", "optDate", "2", "filterDateS_String", YESTERDAY, "filterDateF_String", THREE_DAYS_AGO);
        assertEquals("true 1 Hoje", model.get("dateRangeInvalid") + " " + model.get("optDate") + " "
                + ((List<JDiscrepancy>) model.get("listDiscrepancy")).get(0).getDescription());
        // Only the finish is flagged here, and the first row listed is yesterday's.
        model = read("/relatorio/discrepancia", "optDate", "2", "filterDateS_String", YESTERDAY, "filterDateF_String", tomorrow);
        assertEquals("true Ontem", model.get("dateFinishInvalid") + " "
                + ((List<JDiscrepancy>) model.get("listDiscrepancy")).get(0).getDescription());
    }

    @Test
    public void lostAndFoundObservationIsStoredAndShownAndPrinted() throws Exception {
        sql("INSERT INTO lost_and_found (cleaning_ticket_id, room_id, user_id, date_time, description) VALUES (1, 1, ?, ?, 'Relogio'), (3, 1, ?, ?, 'Oculos')",
                maria, TODAY.getMillis() + HOUR, joana, TODAY.minusDays(1).getMillis() + 9 * HOUR);
        // Antes da página da lista nesta sessão, os PDFs saem de uma lista vazia
        assertContains(pdf("/relatorio/achados-e-perdidos-pdf"), "|Observação|Achados e perdidos|0|");
        assertContains(pdf("/relatorio/achados-e-perdidos-pdf-total"), "|Achados e perdidos|0|");
        // handlerQuery is put after "?" in the redirect to keep the page's filters.
        mvc.perform(post("/relatorio/achados-e-perdidos/alterar-observacao").session(session).param("lostAndFoundId", "1")
                .param("lostAndFoundObservation", "Entregue na recepcao").param("handlerQuery", "optDate=1"))
                .andExpect(redirectedUrl("/relatorio/achados-e-perdidos?optDate=1")).andExpect(flash().attribute("observationChanged", true));
        // The filter travels in the URL here, and the page hands it back as handlerQuery.
        Map<String, Object> model = read("/relatorio/achados-e-perdidos?optDate=1");
        assertEquals("optDate=1", model.get("handlerQuery"));
        assertEquals("Entregue na recepcao", ((List<JLostAndFound>) model.get("listLostAndFounds")).get(0).getObservation());
        // The PDF now prints today's row with its stored observation and a count of 1.
        assertContains(pdf("/relatorio/achados-e-perdidos-pdf"), "|101|Usuário maria|Relogio|Entregue na recepcao|Achados e perdidos|1|");
        assertContains(pdf("/relatorio/achados-e-perdidos-pdf-total"), "|Achados e perdidos|1|");
        // Yesterday holds only ticket 3's find.
        assertEquals(1, ((List<?>) read("/relatorio/achados-e-perdidos", "optDate", "0").get("listLostAndFounds")).size());
    }

    @Test
    public void notesListTheTicketsWithANoteAndStoreTheObservation() throws Exception {
        // An empty handlerQuery still leaves the "?" on the redirect.
        mvc.perform(post("/relatorio/anotacoes/alterar-observacao").session(session).param("noteId", "1").param("noteObservation", "Manutencao chamada")
                .param("handlerQuery", "")).andExpect(redirectedUrl("/relatorio/anotacoes?")).andExpect(flash().attribute("observationChanged", true));
        // Ticket 2 has no note, so today lists only ticket 1.
        List<JCleaningTicket> notes = (List<JCleaningTicket>) read("/relatorio/anotacoes").get("listJCleaningTicket");
        assertEquals("1 Lampada queimada Manutencao chamada", notes.stream().map(t -> t.getId() + " " + t.getNote() + " " + t.getObservation())
                .collect(Collectors.joining(",")));
        // The status text comes from the appointed_status row of ticket 1, a table kept between
        // tests.
        assertContains(pdf("/relatorio/anotacoes-pdf"), "|101|Usuário maria|CO - Checkout limpo|Lampada queimada|Manutencao chamada|");
        // Over the range only ticket 4, appointed status 3, matches the selected statuses; ticket
        // 3 has status 2.
        notes = (List<JCleaningTicket>) readRange("/relatorio/anotacoes", "filterAppointedStatus", "0|3").get("listJCleaningTicket");
        assertEquals("4", notes.stream().map(t -> "" + t.getId()).collect(Collectors.joining(",")));
        // Storing the observation leaves the ticket's cleaning status as it was.
        assertEquals("COMPLETED", sqlValue("SELECT cleaning_status FROM cleaning_ticket WHERE id = 1"));
    }
}
