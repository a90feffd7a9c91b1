/*
 * Drives the inspection screen for today's cleaning tickets that are flagged for inspection and
 * whose cleaning status is COMPLETED or WAITING_RELEASE. The GET page and the count endpoint build
 * the same criteria, so the count matches the listed tickets. The POST handler re-reads one
 * ticket, checks that it is still pending, and clears its inspection flag. It then stores an
 * inspection register and updates the room through the room service. It always redirects back to
 * the GET page with a flash attribute that reports the outcome.
 */
package com.obroro.todohotelweb.controller.other;

import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JInspectionRegister;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class JInspectionController {

	private final Logger LOGGER = Logger.getLogger(JInspectionController.class);

	@RequestMapping(value = "/inspecao", method = RequestMethod.GET)
	public ModelAndView get() throws Exception {
		ModelAndView mv = new ModelAndView("/home/inspection");

		// The window runs from the start of today to the start of tomorrow, in the JVM's default
		// time zone.
		DateTime date = new DateTime();
		long startDay = date.withTimeAtStartOfDay().getMillis();
		long endDay = date.plusDays(1).withTimeAtStartOfDay().getMillis();
		Map<Long, Object> criteria = new HashMap<>();
		criteria.put(ACleaningTicketCriteria.CREATED_TIME_GT, startDay);
		criteria.put(ACleaningTicketCriteria.CREATED_TIME_LT, endDay);
		criteria.put(ACleaningTicketCriteria.INSPECTION, Boolean.TRUE);
		criteria.put(ACleaningTicketCriteria.CLEANING_STATUS_IN, new ECleaningStatus[] {ECleaningStatus.COMPLETED, ECleaningStatus.WAITING_RELEASE});
		List<JCleaningTicket> listCleaningTicketInpectionPending = JServiceLocator.getCleaningTicketService().readByCriteria(criteria);
		
		mv.addObject("inspectionActive", Boolean.TRUE);
		
		mv.addObject("listCleaningTicketInpectionPending", listCleaningTicketInpectionPending);
		
		// This list fills the choice of appointed status that an inspector can assign instead of
		// accepting the ticket.
		mv.addObject("appointedStatusList", JServiceLocator.getAppointedStatusService().readByCriteria(null));
		
		return mv;
	}
	
	@RequestMapping(value = "/inspecao", method = RequestMethod.POST)
	public ModelAndView post(Integer appointedStatusToChange, Long cleaningTicketId, RedirectAttributes redirectAttributes, HttpSession session) throws Exception {

		ModelAndView mv = new ModelAndView("redirect:/inspecao");
		
		JUser userLogged = (JUser) session.getAttribute("userLogged");
		
		JCleaningTicket cleaningTicketToInspect = JServiceLocator.getCleaningTicketService().readById(cleaningTicketId);
		
		// Re-checks the flag and status from the stored ticket, so a ticket that another request
		// has already resolved is not processed twice.
		if (cleaningTicketToInspect.isInspection() && (cleaningTicketToInspect.getCleaningStatus().equals(ECleaningStatus.COMPLETED) || cleaningTicketToInspect.getCleaningStatus().equals(ECleaningStatus.WAITING_RELEASE))) {
			cleaningTicketToInspect.setInspection(false);
			
			// Choosing an appointed status means the inspection is not accepted. The ticket takes
			// that status and the inspector as its user, and the register records false. With no
			// status, the ticket keeps its current appointed status and the register records true.
			if (appointedStatusToChange != null) {
				cleaningTicketToInspect.setAppointedStatus(JServiceLocator.getAppointedStatusService().readById(appointedStatusToChange));
				cleaningTicketToInspect.setUser(userLogged);
				
				// This runs after setAppointedStatus, so the register stores the newly chosen
				// status.
				createInspectionRegister(false, userLogged, cleaningTicketToInspect);				

			} else {	
				createInspectionRegister(true, userLogged, cleaningTicketToInspect);
			}
			
			// An inspection also releases a WAITING_RELEASE ticket: it becomes COMPLETED, with the
			// inspector as the person responsible for the release.
			if (cleaningTicketToInspect.getCleaningStatus().equals(ECleaningStatus.WAITING_RELEASE)) {
				cleaningTicketToInspect.setCleaningStatus(ECleaningStatus.COMPLETED);
				cleaningTicketToInspect.setResponsibleRelease(userLogged);
			}
			
			try {
				// The register is already saved at this point, so it stays even if this update
				// throws.
				JServiceLocator.getRoomService().updateRoomByCleaningTicket(cleaningTicketToInspect, Boolean.TRUE);
				redirectAttributes.addFlashAttribute("ticketInpectionReleaseDone", Boolean.TRUE);
			}
			catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				
				// The event names the ticket's user, which is the inspector only when an appointed
				// status was chosen.
				JServiceLocator.getEventTrackerService().createOnWeb(cleaningTicketToInspect.getRoom(), EModule.TRANSMISSION, cleaningTicketToInspect.getUser(), "Erro ao inspecionar ticket.", ESystem.WEB, ESystem.GUEST_CENTER, null);
				
				redirectAttributes.addFlashAttribute("ticketInpectionReleaseError", Boolean.TRUE);
			}
		} else	{
			redirectAttributes.addFlashAttribute("ticketInspectionWasUnavailable", Boolean.TRUE);
		}
		return mv;
		
	}
	
	/**
	 * Returns the number of tickets that the GET page would list, as the raw response body.
	 */
	@ResponseBody
	@RequestMapping(value = "/inspecao/info/rt", method = RequestMethod.GET)
	public long inspectionInfo() throws Exception {
		
		DateTime dateTime = new DateTime();
		long startDay = dateTime.withTimeAtStartOfDay().getMillis();
		long endDay = dateTime.plusDays(1).withTimeAtStartOfDay().getMillis();
		
		Map<Long, Object> criteria = new HashMap<>();
		criteria.put(ACleaningTicketCriteria.CREATED_TIME_GT, startDay);
		criteria.put(ACleaningTicketCriteria.CREATED_TIME_LT, endDay);
		criteria.put(ACleaningTicketCriteria.INSPECTION, Boolean.TRUE);
		criteria.put(ACleaningTicketCriteria.CLEANING_STATUS_IN, new ECleaningStatus[] {ECleaningStatus.COMPLETED, ECleaningStatus.WAITING_RELEASE});
		
		return JServiceLocator.getCleaningTicketService().countByCriteria(criteria);
	}

	/**
	 * The register copies the ticket's room and its current appointed status, and stamps the
	 * current time in epoch milliseconds.
	 */
	private void createInspectionRegister(boolean inspectionAccepted, JUser inspector, JCleaningTicket ticketInspected) throws Exception {
		JInspectionRegister inspectionRegister = new JInspectionRegister();
		inspectionRegister.setInspectionAccepted(inspectionAccepted);
		inspectionRegister.setAppointedStatus(ticketInspected.getAppointedStatus());
		inspectionRegister.setDate(new DateTime().getMillis());
		inspectionRegister.setRoom(ticketInspected.getRoom());
		inspectionRegister.setInspector(inspector);
		
		JServiceLocator.getInspectionRegisterService().create(inspectionRegister);
	}
}
