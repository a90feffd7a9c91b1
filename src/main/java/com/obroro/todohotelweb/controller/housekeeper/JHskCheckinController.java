/*
 * Serves the housekeeping check-in/check-out page and its four room actions through Spring MVC.
 * The GET handler renders the page with the rooms returned for an empty criteria map and,
 * separately, the vacant rooms, plus flags reporting the last action's outcome. The edit,
 * check-in, check-out and exchange handlers each reload the room by id (check-in only once its
 * fields are present), run one room-service operation, record events with the session's
 * "userLogged" user as actor, and redirect back. Outcomes reach the page as flash attributes or as
 * the checkout=true and exchanged=true query flags; on an exception each handler records an ERROR
 * event, logs it and rethrows.
 */
package com.obroro.todohotelweb.controller.housekeeper;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelmodel.guestcenter.JGuestCenterTicket;
import com.obroro.todohotelmodel.guestcenter.JSendRoomStatusThread;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.service.JEventTrackerService;
import com.obroro.todohotelweb.util.JDateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class JHskCheckinController {

    private static final Logger LOGGER = Logger.getLogger(JHskCheckinController.class);

    /**
     * checkout and exchanged come from the query string and are null when absent, so the view only
     * gets those flags on an explicit true, as sent by the checkout and exchange redirects;
     * alterCheckinCheckout is set on every request.
     */
    @RequestMapping(value = "/registrohospede", method = RequestMethod.GET)
    public ModelAndView read(Boolean checkout, Boolean exchanged) throws Exception {
        ModelAndView mv = new ModelAndView("/home/advanced/checkin_checkout");
        mv.addObject("alterCheckinCheckout", true);
        if (checkout != null && checkout) {
            mv.addObject("checkout", true);
        }
        if (exchanged != null && exchanged) {
            mv.addObject("exchanged", true);
        }
        mv.addObject("date", DateTime.now());
        List<JRoom> listJRoom = new ArrayList<JRoom>();
        Map<Long, Object> criteria = new HashMap<>();
        // The empty map adds no filter entries; the ArrayList created above is discarded and
        // replaced by the service result.
        listJRoom = JServiceLocator.getRoomService().readByCriteria(criteria);
        mv.addObject("listJRoom", listJRoom);
        List<JRoom> listVagueRooms = new ArrayList<JRoom>();
        criteria = new HashMap<>();
        // Same query with only the occupation-status filter, so listVagueRooms holds the rooms in
        // VACANT status.
        criteria.put(ARoomCriteria.ROOM_STATUS_EQ, EOccupationStatus.VACANT);
        listVagueRooms = JServiceLocator.getRoomService().readByCriteria(criteria);
        mv.addObject("listVagueRooms", listVagueRooms);
        return mv;
    }

    /**
     * Only the id of the bound JRoom is used: the room is reloaded from the room service, so other
     * submitted room fields are ignored, and the update itself goes by that id.
     */
    @RequestMapping(value = "/registrohospede/editar", method = RequestMethod.POST)
    public ModelAndView edit(@RequestParam(required = false) String checkInDateJsp,
            @RequestParam(required = false) String checkOutDateJsp, JRoom jRoom, String guestName, String guestLastName,
            HttpSession session, RedirectAttributes redirectAttributes) throws Exception {
        ModelAndView mv = new ModelAndView("redirect:/registrohospede");
        JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
        // The session user is only the actor on tracked events; this lookup and the room reload
        // sit before the try, so an exception from either propagates without an ERROR event.
        JUser userForLog = (JUser) session.getAttribute("userLogged");
        jRoom = JServiceLocator.getRoomService().readById(jRoom.getId());
        try {
            Long id = jRoom.getId();
            // A missing last name is stored as an empty string rather than null.
            if (guestLastName == null) {
                guestLastName = "";
            }
            // The form date strings become epoch milliseconds; any exception from parsing, the
            // update or the success event lands in the catch below.
            long checkinDate = JDateUtils.parseValidDateTime(checkInDateJsp).getMillis();
            long checkoutDate = JDateUtils.parseValidDateTime(checkOutDateJsp).getMillis();

            JServiceLocator.getRoomService().updateCheckinInfo(id, guestName, guestLastName, checkinDate, checkoutDate, true);
            String logDescription = "Edição em 'Check-in / Check-out' realizado com sucesso.";
            eventTracker.createOnWeb(jRoom, EModule.ROOM_EVENT, userForLog, logDescription, ESystem.BACKEND, ESystem.WEB, null);
            LOGGER.info(logDescription);
            // The flash attribute survives the redirect, so the page rendered by read can show the
            // success notice.
            redirectAttributes.addFlashAttribute("edited", true);
        } catch (Exception ex) {
            String logDescription = "Erro ao editar em 'Check-in / Check-out'.";
            eventTracker.createOnWeb(jRoom, EModule.ERROR, userForLog, logDescription, ESystem.BACKEND, ESystem.WEB, null);
            LOGGER.error(logDescription, ex);
            redirectAttributes.addFlashAttribute("editError", true);
            // Rethrowing means the redirect is not returned on failure; the exception goes on to
            // Spring's own handling.
            throw ex;
        }
        return mv;
    }

    @RequestMapping(value = "/registrohospede/checkin", method = RequestMethod.POST)
    public ModelAndView checkin(@RequestParam(required = false) String checkInDateJsp,
            @RequestParam(required = false) String checkOutDateJsp, JRoom jRoom, String guestName, String guestLastName,
            HttpSession session, RedirectAttributes redirectAttributes) throws Exception {
        ModelAndView mv = new ModelAndView("redirect:/registrohospede");
        JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
        // Guest name and both dates must all be non-null; otherwise nothing is read or changed and
        // only the checkinError flash is set before redirecting. A null last name is allowed and
        // becomes "".
        if (guestName != null && checkInDateJsp != null && checkOutDateJsp != null) {
            JUser userForLog = (JUser) session.getAttribute("userLogged");
            jRoom = JServiceLocator.getRoomService().readById(jRoom.getId());
            try {
                String logDescription = "Realizando check-in no em 'Check-in / Check-out'.";
                // A start event is recorded before the check-in, passing WEB then BACKEND, the
                // reverse order of the success and error events.
                eventTracker.createOnWeb(jRoom, EModule.ROOM_EVENT, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
                LOGGER.info(logDescription);

                if (guestLastName == null) {
                    guestLastName = "";
                }
                long checkinDate = JDateUtils.parseValidDateTime(checkInDateJsp).getMillis();
                long checkoutDate = JDateUtils.parseValidDateTime(checkOutDateJsp).getMillis();
                // Unlike edit, check-in receives the reloaded JRoom object rather than its id.
                JServiceLocator.getRoomService().checkin(jRoom, guestName, guestLastName, checkinDate, checkoutDate, true);
                logDescription = "Check-in em 'Check-in / Check-out' realizado com sucesso.";
                LOGGER.info(logDescription);
                eventTracker.createOnWeb(jRoom, EModule.ROOM_EVENT, userForLog, logDescription, ESystem.BACKEND, ESystem.WEB, null);
                redirectAttributes.addFlashAttribute("checkin", true);
            } catch (Exception ex) {
                String logDescription = "Erro ao realizar check-in em 'Check-in / Check-out'.";
                eventTracker.createOnWeb(jRoom, EModule.ERROR, userForLog, logDescription, ESystem.BACKEND, ESystem.WEB, null);
                LOGGER.error(logDescription, ex);
                redirectAttributes.addFlashAttribute("checkinError", true);
                throw ex;
            }
        } else {
            redirectAttributes.addFlashAttribute("checkinError", true);
        }
        return mv;
    }

    @RequestMapping(value = "/registrohospede/{idRoom}/checkout", method = RequestMethod.POST)
    public ModelAndView checkout(@PathVariable Long idRoom, HttpSession session) throws Exception {
        // read turns checkout=true into the checkout view flag; this redirect is only returned
        // when checkout succeeds, since failures rethrow.
        ModelAndView mv = new ModelAndView("redirect:/registrohospede?checkout=true");

        JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
        JUser userForLog = (JUser) session.getAttribute("userLogged");
        // The room is loaded only to attach it to events; the checkout call itself works from the
        // id.
        JRoom jRoom = JServiceLocator.getRoomService().readById(idRoom);
        try {
            JServiceLocator.getRoomService().checkout(idRoom, false);
            String logDescription = "Check-out em 'Check-in / Check-out' realizado com sucesso.";
            LOGGER.info(logDescription);
            eventTracker.createOnWeb(jRoom, EModule.ROOM_EVENT, userForLog, logDescription, ESystem.BACKEND, ESystem.WEB, null);
        } catch (Exception ex) {
            String logDescription = "Erro ao realizar check-out em 'Check-in / Check-out'.";
            eventTracker.createOnWeb(jRoom, EModule.ERROR, userForLog, logDescription, ESystem.BACKEND, ESystem.WEB, null);
            LOGGER.error(logDescription, ex);
            throw ex;
        }

        return mv;
    }

    /**
     * sSelectTargetRoomName carries the target room's id and cleaningStatusId is bound to an
     * ERoomCleaningStatus; both rooms are loaded before the try, and the target's number appears
     * in every event text.
     */
    @RequestMapping(value = "/registrohospede/{idRoom}/exchange", method = RequestMethod.POST)
    public ModelAndView exchange(@PathVariable Long idRoom, Long sSelectTargetRoomName, ERoomCleaningStatus cleaningStatusId, String extraInformation, HttpSession session) throws Exception {
        ModelAndView mv = new ModelAndView("redirect:/registrohospede?exchanged=true");

        JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
        JUser userForLog = (JUser) session.getAttribute("userLogged");
        JRoom room = JServiceLocator.getRoomService().readById(idRoom);
        JRoom roomTarget = JServiceLocator.getRoomService().readById(sSelectTargetRoomName);
        try {
            String logDescription = "Realizando transferência de UH PARA o quarto " + roomTarget.getNumber() + " em 'Check-in / Check-out.'";
            eventTracker.createOnWeb(room, EModule.ROOM_EVENT, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
            LOGGER.info(logDescription);
            JServiceLocator.getRoomService().changeRoom(room, roomTarget, cleaningStatusId, true, extraInformation);
            // The appointed status comes from the source room object's cleaning status after
            // changeRoom, and is sent to the guest center for that source room.
            JAppointedStatus apStatus = JServiceLocator.getAppointedStatusService().getAppointedStatusFromRoomCleaningStatus(room.getCleaningStatus());
            // sendTicketSync runs after changeRoom inside the same try, so an exception from it
            // records the transfer error event even though changeRoom has returned.
            JSendRoomStatusThread.sendTicketSync(new JGuestCenterTicket(room, apStatus, userForLog));
            logDescription = "Transferência de UH PARA o quarto " + roomTarget.getNumber() + " em 'Check-in / Check-out' realizada com sucesso.";
            LOGGER.info(logDescription);
            eventTracker.createOnWeb(room, EModule.ROOM_EVENT, userForLog, logDescription, ESystem.BACKEND, ESystem.WEB, null);
        } catch (Exception ex) {
            String logDescription = "Erro ao realizar transferência de UH PARA o quarto " + roomTarget.getNumber() + " em 'Check-in / Check-out.'";
            eventTracker.createOnWeb(room, EModule.ERROR, userForLog, logDescription, ESystem.BACKEND, ESystem.WEB, null);
            LOGGER.error(logDescription, ex);
            throw ex;
        }

        return mv;
    }
}
