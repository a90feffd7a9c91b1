/*
 * Covers the inspection and alert pages through MockMvc with a manager session. ticketToInspect
 * builds, for each case, a new dirty room and a ticket for today flagged for inspection with
 * appointed status 2, and returns the ticket id. The tests then approve or override that ticket
 * and check the ticket, the inspection_register row and the room. The alert test checks the
 * counters as a zero-padded model string and as a request attribute, before and after two alerts
 * are marked seen.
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
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import com.obroro.todohotelcommons.model.JAlert;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JRole;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class JInspectionAlertTest extends JWebTest {

    /** Ticket de hoje de um quarto novo, no status dado e marcado para inspeção; devolve o id. */
    private static long ticketToInspect(String number, String status) {
        // Each call adds its own room and a maid named after the number, so several tickets can
        // coexist. MAX(id) picks the rows just inserted.
        sql("INSERT INTO room (number, cleaning_status, room_status) VALUES (?, 'DIRTY', 'VACANT')", number);
        sql("INSERT INTO cleaning_ticket (room_id, user_id, cleaning_status, appointed_status_id, created_time, inspection)"
                + " VALUES ((SELECT MAX(id) FROM room), ?, ?, 2, ?, TRUE)", createUser("maid" + number, JRole.ROOM_MAID), status, new DateTime().getMillis());
        return (Long) sqlValue("SELECT MAX(id) FROM cleaning_ticket");
    }

    @Test
    public void approvingAPendingInspectionReleasesTheTicketAndTakesItOffTheList() throws Exception {
        MockHttpSession session = managerSession();
        // Only the WAITING_RELEASE ticket is pending. The IN_PROGRESS one for 102 stays off the
        // list, so the count is 1.
        long ticket = ticketToInspect("101", "WAITING_RELEASE");
        ticketToInspect("102", "IN_PROGRESS");
        List<JCleaningTicket> pending = (List<JCleaningTicket>) mvc.perform(get("/inspecao").session(session))
                .andExpect(forwardedUrl("/WEB-INF/views/home/inspection.jsp"))
                .andReturn().getModelAndView().getModel().get("listCleaningTicketInpectionPending");
        assertEquals("101", pending.get(0).getRoom().getNumber());
        assertEquals(1, pending.size());
        mvc.perform(get("/inspecao/info/rt").session(session)).andExpect(content().string("1"));

        mvc.perform(post("/inspecao").session(session).param("cleaningTicketId", "" + ticket))
                .andExpect(redirectedUrl("/inspecao")).andExpect(flash().attribute("ticketInpectionReleaseDone", true));
        // Approval completes the ticket, clears the inspection flag and sets the releaser to id 1.
        // The room becomes CLEAN with an accepted register entry.
        assertEquals("COMPLETED false 1", sqlValue("SELECT cleaning_status || ' ' || inspection || ' ' || responsible_release_id FROM cleaning_ticket WHERE id = ?", ticket));
        assertEquals("true 2 1 CLEAN", sqlValue("SELECT i.inspection_accepted || ' ' || i.appointed_status_id || ' ' || i.inspector_id || ' ' || r.cleaning_status"
                + " FROM inspection_register i JOIN room r ON r.id = i.room_id WHERE r.number = '101'"));
        mvc.perform(get("/inspecao/info/rt").session(session)).andExpect(content().string("0"));

        // A second approval of the same ticket is refused and writes no second register row.
        mvc.perform(post("/inspecao").session(session).param("cleaningTicketId", "" + ticket))
                .andExpect(flash().attribute("ticketInspectionWasUnavailable", true));
        assertEquals(1L, sqlValue("SELECT COUNT(*) FROM inspection_register"));
    }

    @Test
    public void choosingAnotherAppointedStatusRecordsARefusedInspectionAndMarksTheRoom() throws Exception {
        long ticket = ticketToInspect("201", "COMPLETED");
        // Choosing status 7 instead of the ticket's 2 records a refused inspection. The ticket
        // takes 7 and the room becomes BLOCKED_DIRTY.
        mvc.perform(post("/inspecao").session(managerSession()).param("cleaningTicketId", "" + ticket).param("appointedStatusToChange", "7"))
                .andExpect(flash().attribute("ticketInpectionReleaseDone", true));
        assertEquals("COMPLETED 7", sqlValue("SELECT cleaning_status || ' ' || appointed_status_id FROM cleaning_ticket WHERE id = ?", ticket));
        assertEquals("false 7 BLOCKED_DIRTY", sqlValue("SELECT i.inspection_accepted || ' ' || i.appointed_status_id || ' ' || r.cleaning_status"
                + " FROM inspection_register i JOIN room r ON r.id = i.room_id"));
    }

    @Test
    public void alertsListTheUnseenOnesAndMarkingOneSeenTakesItOffTheListAndTheHeader() throws Exception {
        MockHttpSession session = managerSession();
        // Two of the three alerts are unseen. The model shows the count zero-padded as "02" and
        // the request attribute holds the plain number 2.
        sql("INSERT INTO alert (description, date_time, vizualized) VALUES ('Quarto 101 sem limpeza', 100, FALSE), ('Wi-Fi fraco', 200, FALSE), ('Visto', 300, TRUE)");
        mvc.perform(get("/alertas").session(session))
                .andExpect(forwardedUrl("/WEB-INF/views/home/alerts.jsp"))
                .andExpect(model().attribute("notVisualizedAmount", "02"))
                .andExpect(request().attribute("amountNewAlert", 2));

        // The form route redirects while the rt route answers with a plain body; both mark an
        // alert as seen.
        mvc.perform(post("/visualisando-alertas").session(session).param("idAlert", "1"))
                .andExpect(redirectedUrl("/alertas?alertVisualized=true"));
        mvc.perform(post("/visualisar-alertas/rt").session(session).param("idAlert", "2")).andExpect(content().string("2"));
        // With both alerts seen, the list is empty and both counters read zero.
        List<JAlert> left = (List<JAlert>) mvc.perform(get("/alertas").session(session).param("alertVisualized", "true"))
                .andExpect(model().attribute("alertVisualized", true))
                .andExpect(model().attribute("notVisualizedAmount", "00"))
                .andExpect(request().attribute("amountNewAlert", 0))
                .andReturn().getModelAndView().getModel().get("listAlertsNotVisualzed");
        assertEquals(0, left.size());
    }
}
