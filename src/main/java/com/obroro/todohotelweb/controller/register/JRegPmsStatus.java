/*
 * Serves the settings page that pairs each appointed status with a PMS code and saves changes to
 * one of them. The GET handler puts hotel preferences and the appointed statuses into the view.
 * The POST handler updates one status and records an event and a log line before and after the
 * update. It then redirects back to the GET URL, where the statusPmsUpdated query flag makes the
 * page show a confirmation.
 */
package com.obroro.todohotelweb.controller.register;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.service.JEventTrackerService;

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
public class JRegPmsStatus {
	
	private final static Logger LOGGER = Logger.getLogger(JRegPmsStatus.class);
	
	/**
	 * statusPmsUpdated is bound from the query string and is null when absent, so the check below
	 * treats null and false alike and adds the flag only for true.
	 */
	@RequestMapping(value = "/cadastro/status-pms", method = RequestMethod.GET)
	public ModelAndView statusPMS(Boolean statusPmsUpdated) throws Exception {
		ModelAndView mv = new ModelAndView("/home/registers/status-pms");
		
		mv.addObject("statusPMSActive", Boolean.TRUE);
		mv.addObject("hotelPreferences", JServiceLocator.getHotelPreferencesService().getPreferences());
		
		List<JAppointedStatus> listAppointedStatus = new ArrayList<JAppointedStatus>();
		Map<Long, Object> criteria = new HashMap<>();
		// The empty list from the line above is replaced by the service result, and the criteria
		// map is passed with no entries.
		listAppointedStatus = JServiceLocator.getAppointedStatusService().readByCriteria(criteria);
		
		if(statusPmsUpdated != null && statusPmsUpdated){
			mv.addObject("statusPmsUpdated", Boolean.TRUE);
		}
		
		mv.addObject("listAppointedStatus", listAppointedStatus);
		
		return mv;
		
	}
	
	/**
	 * The form fields are bound into jAppointedStatus, and the whole object is handed to update
	 * without reading the stored record first.
	 */
	@RequestMapping(value = "/cadastro/status-pms", method = RequestMethod.POST)
	public ModelAndView statusPMSChange(JAppointedStatus jAppointedStatus,
			HttpSession session) throws Exception {
		
		ModelAndView mv = new ModelAndView("redirect:/cadastro/status-pms?statusPmsUpdated=true");
		
		JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
		
		JUser sessionUser = (JUser) session.getAttribute("userLogged");
		
		try {
			// The first event is recorded before the update with WEB as source and BACKEND as
			// target, so a failed update still leaves this request event behind.
			String logDescription = "Alterando status "+ jAppointedStatus.getName() +" (to.do) para o coódigo "+  jAppointedStatus.getPmsStatus() +" (PMS)";
			
			eventTracker.createOnWeb(null, EModule.SETTING, sessionUser,
					logDescription, ESystem.WEB, ESystem.BACKEND, null);
			
			LOGGER.info(logDescription);
			
			JServiceLocator.getAppointedStatusService().update(jAppointedStatus);
			
			// The second event is reached only after update returns, and its source and target are
			// swapped, so it marks the result.
			logDescription = "Status "+ jAppointedStatus.getName() +" (to.do) agora se refere ao código "+  jAppointedStatus.getPmsStatus() +" (PMS)";
			
			eventTracker.createOnWeb(null, EModule.SETTING, sessionUser,
					logDescription, ESystem.BACKEND, ESystem.WEB, null);
			
			LOGGER.info(logDescription);
		}
		catch (Exception ex) {
			
			String logDescription = "Erro ao alterar status "+ jAppointedStatus.getName() +" (to.do) para o coódigo "+  jAppointedStatus.getPmsStatus() +" (PMS)";
			
			eventTracker.createOnWeb(null, EModule.ERROR, sessionUser, logDescription,
					ESystem.BACKEND, ESystem.WEB, null);
			
			LOGGER.error(logDescription, ex);
			
			// Any exception in the try block ends here, including one from the event tracker, and
			// sends the user back to this page without the confirmation.
			mv = new ModelAndView("redirect:/cadastro/status-pms");
		}
		
		return mv;
	}
	
}
