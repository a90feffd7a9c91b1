/*
 * Tests room registration, room status and the unit and sector pages as the manager. Multi-room
 * actions take a text list of numbers and ranges and answer with a redirect to the room page plus
 * one flash flag naming the outcome; single changes go through /rt endpoints that answer with a
 * text message. Assertions read rooms back with string_agg ordered by room number, so one string
 * shows a column for every room. Types and sections are inserted with fixed names and take ids 1
 * and 2, which the posted ids rely on, and room events and refusals are also checked in
 * event_tracker.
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
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoom;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class JRegRoomTest extends JWebTest {

    /** Dois tipos (1 Standard, 2 Suíte) e dois setores (1 A, 2 B). */
    private void typesAndSections() {
        sql("INSERT INTO room_type (name) VALUES ('Standard'), ('Suíte')");
        sql("INSERT INTO hotel_section (name) VALUES ('A'), ('B')");
    }

    private void rooms(String path, String rooms, String type, String section, String flag) throws Exception {
        // An empty idTypeRoom or idSection is sent as such, and the change action then keeps the
        // current value.
        mvc.perform(post("/cadastro/quartos/" + path).param("rooms", rooms).param("idTypeRoom", type).param("idSection", section).session(managerSession()))
                .andExpect(redirectedUrl("/cadastro/quarto")).andExpect(flash().attribute(flag, true));
    }

    private static String numbers(Object rooms) {
        return ((List<JRoom>) rooms).stream().map(JRoom::getNumber).collect(Collectors.joining(","));
    }

    private static String column(String sql) {
        // Cast to text so number, id and boolean columns all join the same way.
        return String.valueOf(sqlValue("SELECT string_agg(" + sql + "::text, ',' ORDER BY number) FROM room"));
    }

    @Test
    public void severalRoomsAreCreatedChangedDeletedAndReactivatedEachWithARoomEvent() throws Exception {
        typesAndSections();
        // A range keeps its leading zeros and spaces after commas are ignored, so "101, 009-010"
        // makes 009, 010 and 101.
        rooms("criar-multiplos", "101, 009-010", "1", "1", "roomCreated");
        assertEquals("009,010,101", column("number"));
        rooms("alterar-multiplos", "009-010", "2", "", "roomChanged");
        // Ordered by number: 009 and 010 moved to type 2, while the empty section left section 1
        // on all three.
        assertEquals("2,2,1 1,1,1", column("room_type_id") + " " + column("hotel_section_id"));
        // Deleting deactivates: the rooms stay in the table and appear in the deactivated list
        // below.
        rooms("deletar-multiplos", "101,009", "", "", "roomDeleted");

        Map<String, Object> model = mvc.perform(get("/cadastro/quarto").session(managerSession()))
                .andExpect(forwardedUrl("/WEB-INF/views/home/registers/room.jsp")).andReturn().getModelAndView().getModel();
        assertEquals("010", numbers(model.get("listJRoom")));
        assertEquals("101,009", numbers(model.get("listDeactivatedJRoom")));
        // 3 created, 2 changed and 2 deleted give 7 room events, each with its room number.
        assertEquals(7L, sqlValue("SELECT COUNT(*) FROM event_tracker WHERE module = 'ROOM_EVENT' AND room_number IS NOT NULL"));

        mvc.perform(post("/cadastro/quartos/reativar").param("id", String.valueOf(sqlValue("SELECT id FROM room WHERE number = '101'")))
                .session(managerSession())).andExpect(flash().attribute("roomReactivated", true));
        // An unknown id answers with the error flag instead of failing.
        mvc.perform(post("/cadastro/quartos/reativar").param("id", "999").session(managerSession())).andExpect(flash().attribute("roomReactivatedError", true));
        // Ordered by number, 009 is still inactive while 010 and the reactivated 101 are active.
        assertEquals("false,true,true", column("active"));
    }

    @Test
    public void existingOrUnknownNumbersAndMissingTypeAndSectionAreReported() throws Exception {
        typesAndSections();
        rooms("criar-multiplos", "101", "1", "1", "roomCreated");
        // Creating an existing number with no type gets its own flag, not the one for a missing
        // type or section.
        rooms("criar-multiplos", "101", "", "2", "errorOnlyInvalidRoom");
        rooms("alterar-multiplos", "555", "2", "", "errorInvalidRoom");
        rooms("deletar-multiplos", "555", "", "", "errorInvalidRoom");
        // A new number with neither type nor section is refused.
        rooms("criar-multiplos", "102", "", "", "errorInvalidSectionOrTypeRoom");
        // Ids 77 do not exist, so the change is refused as an invalid type or section.
        rooms("alterar-multiplos", "101", "77", "77", "errorInvalidSectionOrTypeRoom");
        // None of the refused calls changed the one room.
        assertEquals("101 1 1 true", column("number") + " " + column("room_type_id") + " " + column("hotel_section_id") + " " + column("active"));
    }

    @Test
    public void oneRoomChangesTypeOrSectionThroughRtAnsweringTheText() throws Exception {
        typesAndSections();
        sql("INSERT INTO room (number, room_type_id, hotel_section_id) VALUES ('101', 1, 1)");
        String room = String.valueOf(sqlValue("SELECT id FROM room"));
        // Action 1 changes the type and action 2 the section; the message names the new value.
        change(room, "1", "2").andExpect(content().string("Tipo de quarto do número <b>101</b> foi modificado para Suíte"));
        change(room, "2", "2").andExpect(content().string("Setor do quarto de número <b>101</b> foi modificado para B"));
        change(room, "1", "9").andExpect(content().string("Tipo de quarto inválido. Atualize a página e tente novamente."));
        change(room, "2", "9").andExpect(content().string("Setor inválido. Atualize a página e tente novamente."));
        // An unknown room is refused whatever the action.
        change("999", "1", "1").andExpect(content().string("Quarto inválido. Atualize a página e tente novamente."));
        assertEquals("2 2", column("room_type_id") + " " + column("hotel_section_id"));
        // The room-999 error carries no number 101, so only the two changes and the two refusals
        // for room 101 are listed.
        assertEquals("ROOM_EVENT,ROOM_EVENT,ERROR,ERROR", sqlValue("SELECT string_agg(module, ',' ORDER BY id) FROM event_tracker WHERE room_number = '101'"));
    }

    private org.springframework.test.web.servlet.ResultActions change(String room, String action, String id) throws Exception {
        return mvc.perform(post("/cadastro/quartos/alterar/rt").param("idRoom", room).param("action", action).param("idTypeSection", id).session(managerSession()));
    }

    @Test
    public void roomPageAsksForSectionsAndTypesFirstAndGivesRoomsWithoutThemTheFirstOnes() throws Exception {
        // Without sections the room page sends the user to create them first, and then likewise
        // for types.
        mvc.perform(get("/cadastro/quarto").session(managerSession())).andExpect(redirectedUrl("/cadastro/unidadesetor?sectionEmpty=true"));
        sql("INSERT INTO hotel_section (name) VALUES ('A'), ('B')");
        mvc.perform(get("/cadastro/quarto").session(managerSession())).andExpect(redirectedUrl("/cadastro/tipoquarto?typeRoomEmpty=true"));
        sql("INSERT INTO room_type (name) VALUES ('Standard'), ('Suíte')");
        // Room 101 has no type or section, and room 102 points at a missing section 77.
        sql("INSERT INTO room (number, room_type_id, hotel_section_id) VALUES ('101', NULL, NULL), ('102', 2, 77)");
        mvc.perform(get("/cadastro/quarto").session(managerSession())).andExpect(model().attribute("roomActive", true));
        // Opening the page gave 101 type 1 and section 1, and moved 102 to section 1 while keeping
        // its valid type 2.
        assertEquals("1,2 1,1", column("room_type_id") + " " + column("hotel_section_id"));
    }

    @Test
    public void statusPageListsRoomsAndChangesCleaningOrOccupation() throws Exception {
        sql("INSERT INTO room (number, cleaning_status, room_status) VALUES ('101', 'DIRTY', 'OCCUPIED')");
        assertEquals("101", numbers(mvc.perform(get("/status").session(managerSession())).andExpect(forwardedUrl("/WEB-INF/views/home/status.jsp"))
                .andReturn().getModelAndView().getModel().get("listJRoom")));
        String id = String.valueOf(sqlValue("SELECT id FROM room"));
        // Action 1 saves the cleaning status and action 2 the occupation; both values are sent
        // each time.
        status(id, "CLEAN", "OCCUPIED", "1").andExpect(content().string("Status de limpeza do quarto número <b>101</b> foi modificado."));
        assertEquals("CLEAN OCCUPIED", column("cleaning_status") + " " + column("room_status"));
        status(id, "CLEAN", "VACANT", "2").andExpect(content().string("Status de ocupação do quarto número <b>101</b> foi modificado."));
        assertEquals("CLEAN VACANT", column("cleaning_status") + " " + column("room_status"));
    }

    private org.springframework.test.web.servlet.ResultActions status(String id, String cleaning, String occupation, String action) throws Exception {
        return mvc.perform(post("/status").param("id", id).param("cleaningStatus", cleaning).param("roomStatus", occupation).param("action", action)
                .session(managerSession()));
    }

    @Test
    public void roomTypesAreCreatedEditedAndDeletedWithTheGoalsAsMilliseconds() throws Exception {
        // The posted inspectionTimeGoal of 99 is not stored: the row below holds 0.
        mvc.perform(type("/cadastro/tipoquarto", "Standard", "00:30", "01:15").param("inspectionTimeGoal", "99"))
                .andExpect(redirectedUrl("/cadastro/tipoquarto?registerTypeRoomDone=true"));
        String id = String.valueOf(sqlValue("SELECT id FROM room_type"));
        // "00:30" is 30 × 60,000 = 1,800,000 ms and "01:15" is 75 × 60,000 = 4,500,000 ms; the
        // type joins hotel unit 1.
        assertEquals("Standard 1800000 4500000 HEAVY_CLEAN 3 0 1", sqlValue("SELECT concat_ws(' ', name, cleaning_time_goal, checkout_cleaning_time_goal,"
                + " cleaning_weight, max_occupation, inspection_time_goal, hotel_unit_id) FROM room_type"));
        // Set directly so the edit can show that it keeps inspection_time_goal.
        sql("UPDATE room_type SET inspection_time_goal = 5");
        mvc.perform(type("/cadastro/tipoquarto/editar", "Luxo", "00:45", "").param("id", id))
                .andExpect(redirectedUrl("/cadastro/tipoquarto?registerTypeRoomEdited=true"));
        // An empty checkout time stores 0, and the 5 set by SQL survives the edit.
        assertEquals("Luxo 2700000 0 5 1", sqlValue("SELECT concat_ws(' ', name, cleaning_time_goal, checkout_cleaning_time_goal, inspection_time_goal, hotel_unit_id) FROM room_type"));
        Map<String, Object> model = mvc.perform(get("/cadastro/tipoquarto").param("registerTypeRoomEdited", "true").session(managerSession()))
                .andExpect(model().attribute("registerTypeRoomEdited", true)).andReturn().getModelAndView().getModel();
        // The page offers both cleaning weights and lists the one type.
        assertEquals("[NORMAL_CLEAN, HEAVY_CLEAN] 1", model.get("eCleaningWeightList") + " " + ((List<?>) model.get("listJRoomType")).size());

        mvc.perform(post("/cadastro/tipoquarto/" + id + "/deletar").session(managerSession())).andExpect(redirectedUrl("/cadastro/tipoquarto?registerTypeRoomDeleted=true"));
        mvc.perform(post("/cadastro/tipoquarto/" + id + "/deletar").session(managerSession())).andExpect(redirectedUrl("/cadastro/tipoquarto?registerTypeRoomDeletedError=true"));
        assertEquals(0L, sqlValue("SELECT COUNT(*) FROM room_type"));
    }

    private MockHttpServletRequestBuilder type(String path, String name, String normal, String checkout) throws Exception {
        // maxOccupation and cleaningWeight are fixed; only the name and the two times vary between
        // create and edit.
        return post(path).param("name", name).param("maxOccupation", "3").param("cleaningWeight", "HEAVY_CLEAN")
                .param("normalTimeToClear", normal).param("checkoutTimeToClear", checkout).session(managerSession());
    }

    @Test
    public void unitAndSectorsAreEditedAndTheGodmotherIsSetThroughRt() throws Exception {
        // The housekeeper is there to show that only the maid is offered as godmother.
        long maid = createUser("maria", JRole.ROOM_MAID);
        createUser("gina", JRole.HOUSEKEEPER);
        MockHttpSession session = managerSession();
        mvc.perform(post("/cadastro/unidadesetor/editarunidade").param("id", "1").param("name", "Hotel Sul").session(session))
                .andExpect(redirectedUrl("/cadastro/unidadesetor?registerUnitEdited=true"));
        mvc.perform(post("/cadastro/unidadesetor/criarsetor").param("name", "A").param("godmotherId", String.valueOf(maid)).session(session))
                .andExpect(redirectedUrl("/cadastro/unidadesetor?registerSectionDone=true"));
        String id = String.valueOf(sqlValue("SELECT id FROM hotel_section"));
        // The section edit posts no godmotherId.
        mvc.perform(post("/cadastro/unidadesetor/editarsetor").param("id", id).param("name", "A1").param("hotelUnit.id", "1").session(session))
                .andExpect(redirectedUrl("/cadastro/unidadesetor?registerSectionEdited=true"));
        // godmother_id is null at this point, which concat turns into an empty string, hence the
        // trailing space.
        assertEquals("Hotel Sul A1 1 ", sqlValue("SELECT concat(u.name, ' ', s.name, ' ', s.hotel_unit_id, ' ', s.godmother_id) FROM hotel_section s, hotel_unit u"));
        // Puts the unit name back to Hotel after the edit checked above.
        sql("UPDATE hotel_unit SET name = 'Hotel'");

        // The /rt call answers "true" when the sector exists and "false" for an unknown one.
        mvc.perform(post("/cadastro/unidadesetor/editar-madrinha/rt").param("sectorId", id).param("godMotherId", String.valueOf(maid)).session(session))
                .andExpect(content().string("true"));
        mvc.perform(post("/cadastro/unidadesetor/editar-madrinha/rt").param("sectorId", "99").param("godMotherId", "1").session(session))
                .andExpect(content().string("false"));
        Map<String, Object> model = mvc.perform(get("/cadastro/unidadesetor").session(session))
                .andExpect(forwardedUrl("/WEB-INF/views/home/registers/unitandsector.jsp")).andReturn().getModelAndView().getModel();
        assertEquals("Usuário maria", ((List<com.obroro.todohotelcommons.model.JHotelSection>) model.get("listJHotelSection")).get(0).getGodmother().getName());
        // Only the room maid is listed as a possible godmother.
        assertEquals(List.of(maid), ((List<JEntity>) model.get("listJUsers")).stream().map(JEntity::getId).collect(Collectors.toList()));

        mvc.perform(post("/cadastro/unidadesetor/" + id + "/deletarsetor").session(session)).andExpect(redirectedUrl("/cadastro/unidadesetor?registerSectionDeleted=true"));
        // A second delete of the same sector gets the error flag.
        mvc.perform(post("/cadastro/unidadesetor/" + id + "/deletarsetor").session(session)).andExpect(redirectedUrl("/cadastro/unidadesetor?registerSectionDeletedError=true"));
        mvc.perform(get("/cadastro/unidadesetor").param("registerSectionDeletedError", "true").session(session))
                .andExpect(model().attribute("registerSectionDeletedError", true));
    }
}
