/*
 * Lets housekeeping staff queue arrangement types on rooms. GET /arrumacao lists the rooms sorted
 * by number together with all arrangement types, and the two POST handlers add or remove the
 * selected type ids on every room named in a free-text room list. Each POST redirects back to the
 * listing with one status flag, which read turns into a template message. After each room is
 * saved, sendUpdateMessage pushes the room's new type list to the device of the user who did its
 * last cleaning, but only on days that have cleaning tickets.
 */
package com.obroro.todohotelweb.controller.housekeeper;

import com.obroro.todohotelcommons.model.JArrangementType;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.util.JInputUtils;
import com.obroro.todohotelcommons.util.JMapBuilder;
import com.obroro.todohotelmodel.firebase.JFirebase;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.service.JRoomService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * Class to manage the next arrangement types of the rooms
 */
@Controller
@RequestMapping(value = "/arrumacao")
public class JHskArrangementController {

    private final Logger LOGGER = Logger.getLogger(JHskArrangementController.class);

    /**
     * Method for reading all rooms and arrangement types
     */
    @RequestMapping(value = "", method = RequestMethod.GET)
    public ModelAndView read(Boolean roomChanged, Boolean errorInvalidRoom, Boolean errorInvalidArrangement) throws Exception {
        // The three flags arrive from the POST redirects. At most one is added, checked in the
        // order roomChanged, errorInvalidRoom, errorInvalidArrangement.
        ModelAndView mv = new ModelAndView("/home/arrangement");

        // left menu control
        mv.addObject("arrangementActive", Boolean.TRUE);


        // 1 - reading list of rooms

        List<JRoom> listJRoom = new ArrayList<>();

        Map<Long, Object> criteria = new HashMap<>();
        listJRoom = JServiceLocator.getRoomService().readByCriteria(criteria);

        // if has any rooms to show, then order by number
        if (listJRoom.size() > 0) {

            // Sorts numerically through Long, so room 9 comes before room 10, which a text
            // comparison would reverse.
            Collections.sort(listJRoom, new Comparator<JRoom>() {
                @Override
                public int compare(JRoom object1, JRoom object2) {
                    return Long.valueOf(object1.getNumber()).compareTo(Long.valueOf(object2.getNumber()));
                }
            });

        }

        // added to template
        mv.addObject("listJRoom", listJRoom);

        // 2 - reading list of arrangements
        List<JArrangementType> listArrangement = new ArrayList<>();

        criteria = new HashMap<>();
        listArrangement = JServiceLocator.getArrangementTypeService().readByCriteria(criteria);

        // added to template
        mv.addObject("listArrangement", listArrangement);


        // 3 - validates if was printed some message
        if (roomChanged != null && roomChanged.equals(Boolean.TRUE))
            mv.addObject("roomChanged", roomChanged);
        else if (errorInvalidRoom != null && errorInvalidRoom.equals(Boolean.TRUE))
            mv.addObject("errorInvalidRoom", errorInvalidRoom);
        else if (errorInvalidArrangement != null && errorInvalidArrangement.equals(Boolean.TRUE))
            mv.addObject("errorInvalidArrangement", errorInvalidArrangement);

        return mv;
    }


    /**
     * Method to add arrangement types to multiple rooms
     */
    @RequestMapping(value = "/adicionar-multiplos", method = RequestMethod.POST)
    public ModelAndView multipleAdd(String rooms, Long[] arrangementTypeSequence, HttpSession session) throws Exception {

        // verify if select at least one arrangements
        if (arrangementTypeSequence == null) {
            // Returns before the session is read or any room is touched; Spring leaves the array
            // null when the form sends no arrangementTypeSequence.
            return new ModelAndView("redirect:/arrumacao?errorInvalidArrangement=true");
        }

        JUser userForLog = (JUser) session.getAttribute("userLogged");

        // Any exception in parsing, reading or saving ends the loop and redirects with
        // errorInvalidRoom. Rooms handled before the failure keep their changes, because each room
        // is saved on its own.
        try {

            // list of long arrangements that was selected
            List<Long> listNextCleaningType = Arrays.asList(arrangementTypeSequence);

            JRoomService roomService = JServiceLocator.getRoomService();

            // for each room, add all arrangements at once
            for (String roomNumber : JInputUtils.parseInputToSet(rooms)) {
                // The numbers come from a Set, so a room number repeated in the input is processed
                // only once.
                JRoom room = roomService.readByNumber(roomNumber);
                // The selected ids are appended to the room's current collection, and the whole
                // collection is then written back by room id.
                room.getNextCleaningType().addAll(listNextCleaningType);
                roomService.updateNextCleaningType(room.getNextCleaningType(), room.getId());

                // Push failures are caught inside sendUpdateMessage, so they never turn an already
                // saved room into an errorInvalidRoom redirect.
                sendUpdateMessage(room);

                LOGGER.warn("Usuário: " + userForLog.getName() + " - Modificou tipo de arrumação do quarto de número " + room.getNumber() + ".");
            }

            return new ModelAndView("redirect:/arrumacao?roomChanged=true");

        } catch (Exception ex) {

            // from reading rooms
            return new ModelAndView("redirect:/arrumacao?errorInvalidRoom=true");

        }
    }

    /**
     * Method to remove arrangement types from multiple rooms
     */
    @RequestMapping(value = "/remover-multiplos", method = RequestMethod.POST)
    public ModelAndView multipleRemove(String rooms, Long[] arrangementTypeSequence, HttpSession session) throws Exception {

        JUser userForLog = (JUser) session.getAttribute("userLogged");


        // verify if select at least one arrangements
        if (arrangementTypeSequence == null) {
            return new ModelAndView("redirect:/arrumacao?errorInvalidArrangement=true");
        }

        try {

            // set rooms
            Set<String> setRooms = JInputUtils.parseInputToSet(rooms);

            // list of long arrangements that was selected
            List<Long> listNextCleaningType = Arrays.asList(arrangementTypeSequence);

            JRoomService roomService = JServiceLocator.getRoomService();

            // for each room, remove all arrangements at once
            for (String roomNumber : setRooms) {
                JRoom room = roomService.readByNumber(roomNumber);
                // removeAll drops every occurrence of each selected id and ignores ids that the
                // room does not have.
                room.getNextCleaningType().removeAll(listNextCleaningType);
                roomService.updateNextCleaningType(room.getNextCleaningType(), room.getId());

                sendUpdateMessage(room);

                LOGGER.warn("Usuário: " + userForLog.getName() + " - Modificou tipo de arrumação do quarto de número " + room.getNumber() + ".");
            }

            return new ModelAndView("redirect:/arrumacao?roomChanged=true");


        } catch (Exception ex) {

            // Same rule as multipleAdd: earlier rooms stay saved when a later one fails.
            return new ModelAndView("redirect:/arrumacao?errorInvalidRoom=true");
        }
    }

    /**
     * Sends an update_arrangement message, whose detail holds room_fk and the room's
     * arrangement_types, to a single device token belonging to the user of the room's last
     * cleaning. Any exception is logged as a warning and not rethrown, so the calling loop goes on
     * with the next room.
     */
    private void sendUpdateMessage(JRoom room) {
        try {
            // sends only to the maid of the room's last cleaning, if there are cleaning tickets today
            if (JServiceLocator.getCleaningTicketService().hasCleaningTicketToday()) {
                JCleaningTicket cleaning = JServiceLocator.getCleaningTicketService().getLastCleanFromRoom(room, true);
                Map<Object, Object> detail = new JMapBuilder()
                        .put("room_fk", room.getId())
                        .put("arrangement_types", room.getNextCleaningType()).build();
                JMapBuilder<Object, Object> data = new JMapBuilder("update_arrangement", detail);
                // The token comes from a fresh read of the user by id, not from the user object
                // held inside the ticket.
                String token = JServiceLocator.getUserService().readById(cleaning.getUser().getId())
                        .getDeviceToken();
                new JFirebase.RoomMaid().send(data.build(), Boolean.TRUE, new String[]{token});
            }
        } catch (Exception ex) {
            LOGGER.warn(ex.getMessage(), ex);
        }
    }

}
