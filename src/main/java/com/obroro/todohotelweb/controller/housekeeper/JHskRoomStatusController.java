/*
 * Lets staff view rooms and change their cleaning and occupation status in bulk. The GET handler
 * lists rooms and shows at most one outcome flag taken from the query string. The POST handler
 * parses the room numbers and pushes each room's new cleaning status synchronously to the guest
 * center. Only when that succeeds does it save the room, record a room event and log it. Every
 * POST outcome redirects back to the GET handler with the flag that describes it.
 */
package com.obroro.todohotelweb.controller.housekeeper;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomEvent;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelcommons.util.JInputUtils;
import com.obroro.todohotelmodel.guestcenter.JGuestCenterTicket;
import com.obroro.todohotelmodel.guestcenter.JSendRoomStatusThread;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;
import com.obroro.todohotelmodel.model.service.JEventTrackerService;
import com.obroro.todohotelmodel.model.service.JRoomEventService;
import com.obroro.todohotelmodel.model.service.JRoomService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JHskRoomStatusController {

	private static final Logger LOGGER = Logger.getLogger(JHskRoomStatusController.class);

	@RequestMapping(value = "/alterar-status", method = RequestMethod.GET)
	public ModelAndView read(Boolean errorInvalidRoom, Boolean roomChanged, Boolean writeError) throws Exception {

		ModelAndView mv = new ModelAndView("/home/advanced/status-room");
		mv.addObject("alterStatusActive", Boolean.TRUE);

		// Flags are checked in this order, so when several are set only the first true one reaches
		// the view; null and false both count as absent.
		if (roomChanged != null && roomChanged) {
			mv.addObject("roomChanged", Boolean.TRUE);
		} else if (errorInvalidRoom != null && errorInvalidRoom) {
			mv.addObject("errorInvalidRoom", Boolean.TRUE);
		} else if (writeError != null && writeError) {
			mv.addObject("writeError", Boolean.TRUE);
		}

		List<JRoom> listJRoom = new ArrayList<>();
		Map<Long, Object> criteria = new HashMap<>();
		listJRoom = JServiceLocator.getRoomService().readWithUserRegistrationByCriteria(criteria);
		mv.addObject("listJRoom", listJRoom);

		return mv;
	}

	@RequestMapping(value = "/alterar-status", method = RequestMethod.POST)
	public ModelAndView alterStatus(String rooms,
			ERoomCleaningStatus cleaningStatusSelected, EOccupationStatus roomStatusSelected,
			String description, HttpSession session) {
		

		JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();		
		JUser user = (JUser) session.getAttribute("userLogged");	
		
		try {
			
			String logDescription = "Alterando STATUS DE LIMPEZA dos quartos: " + rooms;
			eventTracker.createOnWeb(null, EModule.ROOM_EVENT, user, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			LOGGER.info(logDescription);
			
			// Each parsed entry becomes an Integer; a non-numeric entry throws
			// NumberFormatException, which lands in the catch below and yields errorInvalidRoom.
			Integer[] numbers = JInputUtils.parseInputToSet(rooms).stream()
					.map(number -> new Integer(number)).toArray(size -> new Integer[size]);

			Map<Long, Object> criteria = JCriteriaUtils.builder().put(ARoomCriteria.ROOM_NUMBER_IN, numbers).build();

			JRoomService roomService = JServiceLocator.getRoomService();
			JRoomEventService roomEventService = JServiceLocator.getRoomEventService();

			// Numbers with no matching room are not returned and so are skipped without error;
			// each room's new statuses are set in memory first and persisted only after the guest
			// center accepts them.
			for (JRoom room : JServiceLocator.getRoomService().readByCriteria(criteria)) {
				
				room.setCleaningStatus(cleaningStatusSelected);

				if (roomStatusSelected != null)
					room.setRoomStatus(roomStatusSelected);
				
				if(decodeAndWriteStatusRoomToGuestCenter(cleaningStatusSelected, room.getNumber(), session)) {				
					roomService.update(room);
					roomEventService.create(new JRoomEvent(room, user, description));
					
					logDescription = "Usuário: " + user.getName() + " alterou STATUS DE LIMPEZA do quarto: " + room.getNumber() + " para " + cleaningStatusSelected.toString();
					eventTracker.createOnWeb (room, EModule.ROOM_EVENT, user, logDescription, ESystem.WEB, ESystem.BACKEND, null);
					LOGGER.info(logDescription);
				} else {
					
					logDescription = "Erro! Usuário: " + user.getName() + " tentou alterar STATUS DE LIMPEZA do quarto: " + room.getNumber() + " para " + cleaningStatusSelected.toString() + ". Ação não realizada.";
					eventTracker.createOnWeb (room, EModule.ROOM_EVENT, user, logDescription, ESystem.WEB, ESystem.BACKEND, null);
					LOGGER.info(logDescription);
					
					// Stops at the first guest center failure: rooms handled earlier in this loop
					// stay updated and the remaining rooms are left untouched.
					return new ModelAndView("redirect:/alterar-status?writeError=true");
				}
			}
			
			return new ModelAndView("redirect:/alterar-status?roomChanged=true");
		} catch (Exception ex) {
			String logDescription = "Usuário: " + user.getName() + " tentou alterar STATUS DE LIMPEZA de quarto(s) inválido(s) ou inexistente(s). Lista de quartos da tentativa: " + rooms;
			eventTracker.createOnWeb (null, EModule.ERROR, user, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			LOGGER.error(logDescription, ex);
			return new ModelAndView("redirect:/alterar-status?errorInvalidRoom=true");
		}		
	}
	
	/**
	 * Returns true once the guest center send completes, and false after logging any exception, so
	 * the caller never sees the exception itself. The ticket carries a bare JRoom holding only the
	 * number, the appointed status mapped from the cleaning status, and the session's logged-in
	 * user.
	 */
	private boolean decodeAndWriteStatusRoomToGuestCenter(ERoomCleaningStatus cleaningStatus, String roomNumber, 
			HttpSession session) {
	
		try {
			JAppointedStatus appointedStatus = JServiceLocator.getAppointedStatusService().getAppointedStatusFromRoomCleaningStatus(cleaningStatus);
			JUser user = (JUser) session.getAttribute("userLogged");
			
			JRoom room = new JRoom();			
			room.setNumber(roomNumber);
			
			JGuestCenterTicket guestCenterTicket = new JGuestCenterTicket(room, appointedStatus, user);
			

			JSendRoomStatusThread.sendTicketSync(guestCenterTicket);
			return true;
		} catch (Exception e) {
			LOGGER.error("Erro: ", e);
			return false;
		}
		
		
	}
}
