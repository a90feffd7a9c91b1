/*
 * Drives the housekeeper cleaning distribution end to end against a small fixed hotel, mostly
 * through a MockMvc built around the bare distribution controller, while the inherited mvc shows
 * how the full program behaves. Setup creates three maids, sections S1, S2 and S10, and eight
 * dirty occupied rooms, and points FIREBASE_URL at a local HTTP server whose received bodies
 * collect in pushes. The helpers keep the order the controller needs: preDistribute stores the
 * chosen maids and the exclusions in a session and runs one distribution type, and finish then
 * turns that distribution into cleaning tickets. The edit, transfer and delete tests start from
 * that finished state, and the session a helper returns must be reused because each step reads
 * what the previous one stored there.
 */
package com.obroro.todohotelweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.google.gson.Gson;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelweb.controller.housekeeper.JHskDistributionController;
import com.obroro.todohotelweb.entity.JUserCleaningTypeCounter;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

/**
 * A distribuição de limpeza, atrás da verificação de licença (o controlador sem o interceptador).
 * Setores: S1 (madrinha Ana), S2 (madrinha Caio, não escolhido), S10 (sem madrinha); o quarto 900
 * não tem setor e o 1002 é excluído com o status 4.
 */
public class JDistributionTest extends JWebTest {

    /**
     * Built in setUpHotel without the program's interceptor chain, so requests reach the
     * controller even where mvc is redirected by the licence check.
     */
    private MockMvc dist;
    /**
     * Receives every push the controller sends once FIREBASE_URL points at it; it is started in
     * setUpHotel and stopped in stopFirebase.
     */
    private HttpServer firebase;
    /**
     * Request bodies in arrival order: index 0 is the notification sent by finish, and later
     * indexes come from edits and transfers. JUnit makes a new instance for each test, so the list
     * starts empty every time.
     */
    private final List<String> pushes = new ArrayList<>();
    /**
     * Ids used as request parameters and as expected ticket owners; Caio and S10 stay local to
     * setUpHotel because only the fixture needs them.
     */
    private long ana;
    private long bia;
    private long s1;
    private long s2;

    @Before
    public void setUpHotel() throws Exception {
        // The message converters are copied from the application context's handler adapter, so
        // JSON bodies and JSON answers are converted the same way as in the running program.
        dist = MockMvcBuilders.standaloneSetup(new JHskDistributionController())
                .setMessageConverters(context.getBean(RequestMappingHandlerAdapter.class).getMessageConverters().toArray(new HttpMessageConverter[0])).build();
        // Port 0 asks the system for any free port on the loopback address; the chosen port is
        // read back when the property URL is built.
        firebase = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context on "/" catches every path, /fcm/send included.
        firebase.createContext("/", exchange -> {
            pushes.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends a 200 with no response body before the exchange is closed.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        firebase.start();
        sql("UPDATE property SET value = ? WHERE key = 'FIREBASE_URL'", "http://localhost:" + firebase.getAddress().getPort() + "/fcm/send");
        // A leftover true here would make finishing redirect with distributionRunningWarning, as
        // the end of the finishing test shows.
        sql("UPDATE property SET value = 'false' WHERE key = 'DOING_DISTRIBUTION'");
        // Ana and Bia are the maids chosen in preDistribute; Caio counts only among all room maids
        // and as the godmother of S2.
        ana = createUser("ana", JRole.ROOM_MAID);
        bia = createUser("bia", JRole.ROOM_MAID);
        long caio = createUser("caio", JRole.ROOM_MAID);
        // S1's godmother is a chosen maid, S2's is not, and S10 has none, which gives the three
        // cases the godmother distribution meets.
        s1 = section("S1", ana);
        s2 = section("S2", caio);
        long s10 = section("S10", null);
        // The rooms below refer to these types by id, 1 for Luxo and 2 for Standard, so the
        // insertion order matters.
        sql("INSERT INTO room_type (name, cleaning_weight) VALUES ('Luxo', 'HEAVY_CLEAN'), ('Standard', NULL)");
        // These give the counts the pre-distribution page shows: eight rooms, one CHECKOUT_HEAVY
        // (103), six DIRTY_LIGHT and one ARRANGEMENT (1002). Only 103 has a checkout next.
        room("101", s1, 2, "DIRTY_LIGHT", false);
        room("102", s1, 2, "DIRTY_LIGHT", false);
        room("103", s1, 1, "CHECKOUT_HEAVY", true);
        room("201", s2, 2, "DIRTY_LIGHT", false);
        room("202", s2, 2, "DIRTY_LIGHT", false);
        room("1001", s10, 2, "DIRTY_LIGHT", false);
        // 1002 is the room preDistribute excludes with appointed status 4, so its arrangement type
        // drops out of the counts once it is excluded.
        room("1002", s10, 2, "ARRANGEMENT", false);
        // Without a section this room is left out of every distribution and never gets a ticket.
        room("900", null, 2, "DIRTY_LIGHT", false);
    }

    @After
    public void stopFirebase() {
        // A delay of 0 closes the server at once, so the port is freed before the next test starts
        // its own.
        firebase.stop(0);
        // Puts back the default address, so other test classes do not post to a closed port.
        sql("UPDATE property SET value = 'http://localhost:8090/fcm/send' WHERE key = 'FIREBASE_URL'");
    }

    /**
     * Returns the new row's id by reading MAX(id) right after the insert; a null godmother is
     * stored as NULL.
     */
    private static long section(String name, Long godmother) {
        sql("INSERT INTO hotel_section (name, godmother_id) VALUES (?, ?)", name, godmother);
        return (Long) sqlValue("SELECT MAX(id) FROM hotel_section");
    }

    /**
     * Every room starts DIRTY and OCCUPIED; checkout fills next_cleaning_checkout, which the room
     * 1003 case in the godmother test depends on.
     */
    private static void room(String number, Long section, long type, String cleaningType, boolean checkout) {
        sql("INSERT INTO room (number, hotel_section_id, room_type_id, cleaning_status, room_status, cleaning_type, next_cleaning_checkout)"
                + " VALUES (?, ?, ?, 'DIRTY', 'OCCUPIED', ?, ?)", number, section, type, cleaningType, checkout);
    }

    /** Setor (na ordem da distribuição) -> camareira -> quartos (os tipos juntos), em texto: "S1={Usuário ana=[101, 102, 103]}...". */
    @SuppressWarnings("unchecked")
    private static String byMaid(Object distribution) {
        // The LinkedHashMap keeps sections in the order the distribution iterates them, the
        // TreeMap sorts maids by name, and each maid's rooms of all cleaning types are merged and
        // sorted as text. For Ana in S1, the lists [103] and [101, 102] become [101, 102, 103].
        Map<String, Map<String, List<String>>> out = new LinkedHashMap<>();
        ((Map<JHotelSection, Map<JUser, Map<ECleaningType, List<JRoom>>>>) distribution).forEach((section, users) -> users.forEach((user, types) ->
                out.computeIfAbsent(section.getName(), k -> new TreeMap<>()).put(user.getName(), types.values().stream().flatMap(List::stream)
                        .map(JRoom::getNumber).sorted().collect(Collectors.toList()))));
        // AbstractMap.toString gives the "{S1={...}, S2={...}}" form the assertions compare.
        return out.toString();
    }

    /** Pré-distribuição com Ana e Bia, excluindo o 1002 com o status 4, e a distribuição do tipo dado. */
    private MockHttpSession preDistribute(int type) throws Exception {
        // The "-1" among the maid ids is not kept, because the session later holds only Ana and
        // Bia. The JSON body marks room 1002 with appointed status 4, and the controller answers
        // with the text "true".
        MockHttpSession session = managerSession();
        dist.perform(post("/processo-distribuicao/pre-distribuicao/rt").session(session).param("roomMaidId", "-1", "" + ana, "" + bia)
                .contentType(MediaType.APPLICATION_JSON).content("[{\"room\": {\"id\": 7, \"number\": \"1002\"}, \"appointedStatusId\": 4}]"))
                .andExpect(content().string("true"));
        // Runs the chosen distribution into the session. The response is not checked here, so
        // tests that need the model repeat this request themselves.
        dist.perform(get("/processo-distribuicao/pre-distribuicao-realizada").session(session)
                .param("preDistributionDone", "true").param("distributionType", "" + type));
        return session;
    }

    /**
     * Uses the equal distribution (type 1); the redirect with distributionJustDone=true is the
     * sign that finalizing succeeded.
     */
    private MockHttpSession finish() throws Exception {
        MockHttpSession session = preDistribute(1);
        dist.perform(get("/processo-distribuicao/distribuicao-realizada").session(session))
                .andExpect(redirectedUrl("/processo-distribuicao/realizar-distribuicao?distributionJustDone=true"));
        return session;
    }

    /**
     * Owner of the room's cleaning ticket, or null when the room has none, which the check on room
     * 900 relies on.
     */
    private static Object ticketUser(String room) {
        return sqlValue("SELECT t.user_id FROM cleaning_ticket t JOIN room r ON r.id = t.room_id WHERE r.number = ?", room);
    }

    @Test
    public void distributionPagesAreBlockedByTheLicenceInTheProgram() throws Exception {
        // Through mvc, the licence check sends the manager home instead of to the distribution
        // page.
        mvc.perform(get("/processo-distribuicao/realizar-distribuicao").session(managerSession())).andExpect(redirectedUrl("/todohotelweb/home"));
        // A entrada do menu também passa pela verificação, e atrás dela abre a pré-distribuição.
        mvc.perform(get("/processo-distribuicao").session(managerSession())).andExpect(redirectedUrl("/todohotelweb/home"));
        // The bare controller serves the same menu entry; no tickets exist yet, so it opens the
        // pre-distribution page.
        dist.perform(get("/processo-distribuicao").session(managerSession())).andExpect(model().attribute("hasCleaningTicketToday", false));
    }

    @Test
    public void preDistributionPageCountsTheRoomsByCleaningTypeWhenThereAreNoTicketsToday() throws Exception {
        // The counts are two-digit strings over all eight rooms, including 900 without a section
        // and 1002 before any exclusion: 1 + 0 + 6 + 1 = 8.
        Map<String, Object> model = dist.perform(get("/processo-distribuicao/realizar-distribuicao").session(managerSession()))
                .andExpect(model().attribute("hasCleaningTicketToday", false))
                .andExpect(model().attribute("roomsLenght", "08"))
                .andExpect(model().attribute("checkoutHeavy", "01"))
                .andExpect(model().attribute("checkoutLight", "00"))
                .andExpect(model().attribute("dirtyLight", "06"))
                .andExpect(model().attribute("arrangement", "01"))
                .andReturn().getModelAndView().getModel();
        // Ana, Bia and Caio.
        assertEquals(3, ((List<?>) model.get("allRoomMaids")).size());
        // S1 comes first, and its godmother is Ana.
        assertEquals("Usuário ana", ((List<JHotelSection>) model.get("allSectors")).get(0).getGodmother().getName());
        assertEquals(12, ((List<?>) model.get("appointedStatusList")).size());
    }

    @Test
    public void excludingRoomsAnswersTheTypedAndSectorRoomsAndThePreDistributionGoesToTheSession() throws Exception {
        // Room numbers are split on spaces, commas, the hyphen and the letter, which gives 101,
        // 1002 and 1001; the excluded S2 adds 201 and 202.
        String body = dist.perform(post("/processo-distribuicao/quartos-por-numeros/rt").contentType(MediaType.APPLICATION_JSON)
                .content("{\"excludedRoomsString\": \" 101, 1002-1001x\", \"excludedSectorsId\": [" + s2 + "]}")).andReturn().getResponse().getContentAsString();
        // The answer is read back with Gson, and only the room numbers are compared, in the order
        // they were returned.
        assertEquals("[101, 1001, 1002, 201, 202]", Arrays.stream(new Gson().fromJson(body, JRoom[].class)).map(JRoom::getNumber).collect(Collectors.toList()).toString());

        MockHttpSession session = preDistribute(1);
        // The "-1" sent as a maid id is gone from the stored list.
        assertEquals(Arrays.asList(ana, bia), session.getAttribute("listRoomMaidId"));
        Map<JRoom, Long> excluded = (Map<JRoom, Long>) session.getAttribute("excludedRoomsConvencionalFormat");
        assertEquals(1, excluded.size());
        assertEquals(4L, (long) excluded.get(JServiceLocator.getRoomService().readByNumber("1002")));
    }

    @Test
    public void equalDistributionSharesEachTypeAmongTheMaidsLeavingOutExcludedRoomsAndRoomsWithoutSection() throws Exception {
        MockHttpSession session = preDistribute(1);
        // Repeats the request preDistribute already made on this session, to capture the model.
        // With 1002 excluded and 900 left out, checkout is 1 (103), dirty light is 5 (101, 102,
        // 201, 202, 1001) and arrangement is 0.
        Map<String, Object> model = dist.perform(get("/processo-distribuicao/pre-distribuicao-realizada").session(session)
                .param("preDistributionDone", "true").param("distributionType", "1"))
                .andExpect(model().attribute("checkoutHeavy", "01"))
                .andExpect(model().attribute("dirtyLight", "05"))
                .andExpect(model().attribute("arrangement", "00"))
                .andExpect(model().attribute("excludedRooms", "01"))
                .andReturn().getModelAndView().getModel();
        assertEquals("EQUAL", model.get("typeDistribution").toString());
        // Por tipo, na ordem dos setores: o checkout e 3 dos 5 sujos para Ana, 2 para Bia.
        assertEquals("{S1={Usuário ana=[101, 102, 103]}, S2={Usuário ana=[201], Usuário bia=[202]}, S10={Usuário bia=[1001]}}", byMaid(model.get("distribution")));
        List<JUserCleaningTypeCounter> info = (List<JUserCleaningTypeCounter>) model.get("distributionInfo");
        // Ana gets 1 checkout plus 3 occupied rooms, which is 4; Bia gets 0 plus 2, which is 2.
        assertEquals("Usuário ana 1+3=4, Usuário bia 0+2=2", info.stream().map(i -> i.getUser().getName() + " " + i.getSubTotalCheckout() + "+"
                + i.getSubTotalOccupied() + "=" + i.getTotalDirty()).collect(Collectors.joining(", ")));
    }

    @Test
    public void godmotherDistributionGivesEachChosenGodmotherHerSectionsAndSharesTheRest() throws Exception {
        // Type 2 is the godmother distribution. Ana is S1's godmother and was chosen, so she takes
        // all of S1; Caio was not chosen, so S2 and S10 are shared, and here all three of their
        // rooms fall to Bia.
        Map<String, Object> model = dist.perform(get("/processo-distribuicao/pre-distribuicao-realizada").session(preDistribute(2))
                .param("preDistributionDone", "true").param("distributionType", "2")).andReturn().getModelAndView().getModel();
        assertEquals("GODMOTHER", model.get("typeDistribution").toString());
        assertEquals("{S1={Usuário ana=[101, 102, 103]}, S2={Usuário bia=[201, 202]}, S10={Usuário bia=[1001]}}", byMaid(model.get("distribution")));

        // O sujo pesado com checkout a seguir fica fora das cotas e, sem camareira nesse tipo, vai para a de menor id.
        room("1003", (Long) sqlValue("SELECT id FROM hotel_section WHERE name = 'S10'"), 2, "DIRTY_HEAVY", true);
        // A new preDistribute session runs the distribution again, now with room 1003 present.
        model = dist.perform(get("/processo-distribuicao/pre-distribuicao-realizada").session(preDistribute(2))
                .param("preDistributionDone", "true").param("distributionType", "2")).andReturn().getModelAndView().getModel();
        // Only 1003 is added, and it goes to Ana; the rest of the split is unchanged.
        assertEquals("{S1={Usuário ana=[101, 102, 103]}, S2={Usuário bia=[201, 202]}, S10={Usuário ana=[1003], Usuário bia=[1001]}}", byMaid(model.get("distribution")));
    }

    @Test
    public void distributionWithoutPreDistributionSendsBackWithTheFlag() throws Exception {
        // A new manager session has no pre-distribution stored, so the page redirects back and
        // flashes invalidPreDistribution.
        dist.perform(get("/processo-distribuicao/pre-distribuicao-realizada").session(managerSession()))
                .andExpect(redirectedUrl("/processo-distribuicao/realizar-distribuicao"))
                .andExpect(flash().attribute("invalidPreDistribution", true));
    }

    @Test
    public void editingBeforeFinishingMovesRoomsOfOneTypeAndSectionBetweenMaids() throws Exception {
        MockHttpSession session = preDistribute(1);
        String edit = "/processo-distribuicao/editar-distribuicao-antes-de-finalizada";
        // Base of the redirect after each edit; the trailing "&" lets the outcome flag be
        // appended.
        String back = "/processo-distribuicao/pre-distribuicao-realizada?preDistributionDone=true&";
        // Edits name the cleaning type by its numeric value from ECleaningType.
        String dirtyLight = "" + ECleaningType.DIRTY_LIGHT.getValue();
        // In S1 Ana has only two dirty-light rooms, 101 and 102, so asking to move three fails
        // with the room error.
        dist.perform(post(edit).session(session).param("sectionId", "" + s1).param("statusId", dirtyLight).param("quantity", "3")
                .param("userFromId", "" + ana).param("userToId", "" + bia)).andExpect(redirectedUrl(back + "distributionEditionErroRoom=true"));
        // Moving rooms to the same maid fails with the user error.
        dist.perform(post(edit).session(session).param("sectionId", "" + s1).param("statusId", dirtyLight).param("quantity", "1")
                .param("userFromId", "" + ana).param("userToId", "" + ana)).andExpect(redirectedUrl(back + "distributionEditionErroUser=true"));
        // Bia não tem quartos em S1.
        dist.perform(post(edit).session(session).param("sectionId", "" + s1).param("statusId", dirtyLight).param("quantity", "1")
                .param("userFromId", "" + bia).param("userToId", "" + ana)).andExpect(redirectedUrl(back + "distributionEditionErroRoom=true"));
        // Moving one room succeeds; the final check shows it is 101.
        dist.perform(post(edit).session(session).param("sectionId", "" + s1).param("statusId", dirtyLight).param("quantity", "1")
                .param("userFromId", "" + ana).param("userToId", "" + bia)).andExpect(redirectedUrl(back + "distributionEditionDone=true"));

        // Reloading the page with the session shows the edited split. The dirty-light total stays
        // 05 because the rooms only change maid.
        Map<String, Object> model = dist.perform(get(back + "distributionEditionDone=true").session(session))
                .andExpect(model().attribute("distributionEditionDone", true))
                .andExpect(model().attribute("dirtyLight", "05")).andReturn().getModelAndView().getModel();
        assertEquals("{S1={Usuário ana=[102, 103], Usuário bia=[101]}, S2={Usuário ana=[201], Usuário bia=[202]}, S10={Usuário bia=[1001]}}",
                byMaid(model.get("distribution")));
    }

    @Test
    public void finishingCreatesTheDaysTicketsMarksExcludedRoomsNotifiesTheMaidsAndRunsOnce() throws Exception {
        // finish leaves one WAITING ticket each for 101, 102, 103, 201, 202 and 1001, which makes
        // six.
        MockHttpSession session = finish();
        assertEquals(6L, sqlValue("SELECT COUNT(*) FROM cleaning_ticket WHERE cleaning_status = 'WAITING'"));
        assertEquals(ana, ticketUser("103"));
        // room_id 3 is room 103, the third room inserted.
        assertEquals("CHECKOUT_HEAVY true", sqlValue("SELECT cleaning_type || ' ' || has_provided_checkout FROM cleaning_ticket WHERE room_id = 3"));
        assertEquals(bia, ticketUser("1001"));
        // The excluded room gets a COMPLETED ticket carrying status 4 and user 1, while the room
        // itself stays DIRTY.
        assertEquals("COMPLETED 4 1 DIRTY", sqlValue("SELECT t.cleaning_status || ' ' || t.appointed_status_id || ' ' || t.user_id || ' ' || r.cleaning_status"
                + " FROM cleaning_ticket t JOIN room r ON r.id = t.room_id WHERE r.number = '1002'"));
        assertEquals(null, ticketUser("900"));
        // Responsible 1 is the same user id as on the 1002 ticket; the type is EQUAL because
        // finish uses distribution type 1.
        assertEquals("1 EQUAL", sqlValue("SELECT responsable_id || ' ' || type FROM distribution"));
        assertEquals(2L, sqlValue("SELECT COUNT(*) FROM event_tracker WHERE description LIKE 'Distribuição%com sucesso.'"));
        // Only one push so far: the route notification sent on finishing.
        assertEquals(1, pushes.size());
        assertTrue(pushes.get(0), pushes.get(0).contains("\"notification\":{\"title\":\"Rota de Limpeza\""));
        // The flag is set back to false after a finished distribution.
        assertEquals("false", sqlValue("SELECT value FROM property WHERE key = 'DOING_DISTRIBUTION'"));

        // Segunda distribuição no mesmo dia: recusada, sem tickets novos.
        dist.perform(get("/processo-distribuicao/distribuicao-realizada").session(session))
                .andExpect(redirectedUrl("/processo-distribuicao/pre-distribuicao-realizada?preDistributionDone=true&errorWithDistribution=true"));
        // The refusal reaches the page as the errorWithDistribution model flag.
        dist.perform(get("/processo-distribuicao/pre-distribuicao-realizada?preDistributionDone=true&errorWithDistribution=true").session(session))
                .andExpect(model().attribute("errorWithDistribution", true));
        // Com outra distribuição em andamento, nem tenta.
        sql("UPDATE property SET value = 'true' WHERE key = 'DOING_DISTRIBUTION'");
        // With the flag true, finishing is refused with distributionRunningWarning.
        dist.perform(get("/processo-distribuicao/distribuicao-realizada").session(session))
                .andExpect(redirectedUrl("/processo-distribuicao/pre-distribuicao-realizada?preDistributionDone=true&distributionRunningWarning=true"));
        // Still seven tickets: the six WAITING ones plus the COMPLETED one for 1002.
        assertEquals(7L, sqlValue("SELECT COUNT(*) FROM cleaning_ticket"));
        // The refused attempt leaves the flag as the test set it.
        assertEquals("true", sqlValue("SELECT value FROM property WHERE key = 'DOING_DISTRIBUTION'"));
    }

    @Test
    public void pageWithTicketsTodayShowsTheTicketsByMaidOrTheEditableDistribution() throws Exception {
        finish();
        // Table 1 lists tickets by owner; Administrador appears because the 1002 ticket belongs to
        // user 1.
        Map<String, Object> model = dist.perform(get("/processo-distribuicao/realizar-distribuicao").session(managerSession()).param("distributionJustDone", "true"))
                .andExpect(model().attribute("hasCleaningTicketToday", true))
                .andExpect(model().attribute("distributionJustDone", true))
                .andExpect(model().attribute("tableActive", 1)).andReturn().getModelAndView().getModel();
        assertEquals("[Administrador, Usuário ana, Usuário bia]", ((Map<JUser, ?>) model.get("distributionTicketsByUser")).keySet().toString());

        // Table 2 shows the distribution rebuilt from today's tickets, and it equals the split
        // made before finishing.
        model = dist.perform(get("/processo-distribuicao/realizar-distribuicao").session(managerSession()).param("tableActive", "2"))
                .andExpect(model().attribute("tableActive", 2)).andReturn().getModelAndView().getModel();
        assertEquals("{S1={Usuário ana=[101, 102, 103]}, S2={Usuário ana=[201], Usuário bia=[202]}, S10={Usuário bia=[1001]}}", byMaid(model.get("distribution")));
        // Upper-cased maid names map to their ids, and only maids with tickets are listed.
        assertEquals("{USUÁRIO ANA=" + ana + ", USUÁRIO BIA=" + bia + "}", model.get("listNameOfRoomMaidsHaveCleaningTicket").toString());
        assertEquals(2, ((List<?>) model.get("distributionInfo")).size());
    }

    @Test
    public void editingAfterFinishingMovesTheWaitingTicketAndTellsBothPhones() throws Exception {
        finish();
        // Each device token becomes the user's login, so the push lists "ana" and "bia" as
        // registration ids.
        sql("UPDATE users SET device_token = login");
        // Quantity 5 is more than Ana's single CHECKOUT_HEAVY ticket in S1, yet the edit succeeds
        // and moves only 103; 101, which is dirty light, stays with her.
        dist.perform(post("/processo-distribuicao/editar-distribuicao-depois-de-finalizada").param("sectionId", "" + s1)
                .param("statusId", "" + ECleaningType.CHECKOUT_HEAVY.getValue()).param("quantity", "5").param("userFromId", "" + ana).param("userToId", "" + bia))
                .andExpect(redirectedUrl("/processo-distribuicao/realizar-distribuicao?distributionEditionDone=true"));
        assertEquals(bia, ticketUser("103"));
        assertEquals(ana, ticketUser("101"));
        // Index 1 is used because index 0 holds the finishing notification.
        assertTrue(pushes.get(1), pushes.get(1).startsWith("{\"registration_ids\":[\"ana\",\"bia\"],\"data\":{\"ticket_user_update\":{\"cleaning_ticket_fk\":"));
        // Without a section and without maids, the edit fails with distributionEditionError.
        dist.perform(post("/processo-distribuicao/editar-distribuicao-depois-de-finalizada").param("statusId", "1").param("quantity", "1"))
                .andExpect(redirectedUrl("/processo-distribuicao/realizar-distribuicao?distributionEditionError=true"));
    }

    @Test
    public void transferMovesTheTypedRoomsWaitingTicketsAndListsTheRefusedRooms() throws Exception {
        String transfer = "/processo-distribuicao/transferencia-limpeza";
        // Before any distribution there is nothing to transfer.
        dist.perform(post(transfer).session(managerSession()).param("inputRooms", "101").param("userDestiny", "" + bia))
                .andExpect(redirectedUrl("/processo-distribuicao/realizar-distribuicao?noDistributionAvaibleToday=true"));
        finish();
        // room_id 2 is room 102; its ticket being in progress makes it refused below.
        sql("UPDATE cleaning_ticket SET cleaning_status = 'IN_PROGRESS' WHERE room_id = 2");
        // Adds an exit route ticket for 101's cleaning ticket, so the transfer has to carry it
        // along.
        sql("INSERT INTO exit_route_ticket (cleaning_ticket_id, user_id) SELECT id, user_id FROM cleaning_ticket WHERE room_id = 1");
        // 101 moves. 102 is refused because it is in progress, and 999 matches no room; each
        // refused number becomes its own roomTransferError parameter.
        dist.perform(post(transfer).session(managerSession()).param("inputRooms", "101, 102,999").param("userDestiny", "" + bia))
                .andExpect(redirectedUrl("/processo-distribuicao/realizar-distribuicao?transferDone=true&roomTransferError=102&roomTransferError=999&"));
        assertEquals(bia, ticketUser("101"));
        assertEquals(ana, ticketUser("102"));
        // The exit route ticket follows its cleaning ticket to Bia.
        assertEquals(bia, sqlValue("SELECT user_id FROM exit_route_ticket"));
        // Finishing and the transfer make two pushes.
        assertEquals(2, pushes.size());
    }

    @Test
    public void deletingRemovesTodaysDistribution() throws Exception {
        finish();
        dist.perform(post("/processo-distribuicao/excluir").session(managerSession()))
                .andExpect(redirectedUrl("/processo-distribuicao/realizar-distribuicao"))
                .andExpect(flash().attribute("distributionDeleted", true));
        // Every ticket is removed, including the COMPLETED one for 1002.
        assertEquals(0L, sqlValue("SELECT COUNT(*) FROM cleaning_ticket"));
        dist.perform(get("/processo-distribuicao/realizar-distribuicao").session(managerSession())).andExpect(model().attribute("hasCleaningTicketToday", false));
    }
}
