/*
 * Backs the hotel-preferences screens: one page shows restriction flags, one AJAX endpoint flips a
 * single flag, and a page plus form read and change the two alert times. Every handler finds the
 * working record the same way, taking the first result of readByCriteria with an empty criteria
 * map and reloading it by the id of that record's hotel unit. Only the notification GET creates a
 * record, and only when none exists but a hotel unit does. The POST handlers read the "userLogged"
 * session attribute for their audit log lines, so a logged-in session is a precondition.
 */
package com.obroro.todohotelweb.controller.register;

import com.obroro.todohotelcommons.model.JHotelPreferences;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelweb.util.JAPIScheduler;
import com.obroro.todohotelweb.util.JConverterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JRegHotelPreferencesController {

	/**
	 * Instance logger; the handlers use warn for the audit entries of who changed which option.
	 */
	private final Logger LOGGER = Logger.getLogger(JRegHotelPreferencesController.class);

	@RequestMapping(value = "/cadastro/restricao", method = RequestMethod.GET)
	public ModelAndView read() throws Exception {

		ModelAndView mv = new ModelAndView("/home/registers/restriction");
		mv.addObject("restrictionActive", Boolean.TRUE);

		// The new ArrayList is replaced at once by the service result, so only the returned list
		// is used.
		List<JHotelPreferences> listHotelPreferenceses = new ArrayList<JHotelPreferences>();
		Map<Long, Object> criteria = new HashMap<Long, Object>();

		listHotelPreferenceses = JServiceLocator.getHotelPreferencesService().readByCriteria(criteria);

		// With no preferences record the view only gets the noHotelPreferences flag, and this
		// handler creates nothing.
		if (listHotelPreferenceses.size() > 0) {
			// The id passed to readById is the hotel unit id of the first record returned, not
			// that record's own id.
			JHotelPreferences hotelPreferences = JServiceLocator.getHotelPreferencesService().readById(listHotelPreferenceses.get(0).getHotelUnit().getId());
			mv.addObject("hotelPreferences", hotelPreferences);

		} else {
			mv.addObject("noHotelPreferences", Boolean.TRUE);
		}

		return mv;
	}

	@ResponseBody
	@RequestMapping(value = "/cadastro/restricao/alterar/rt", method = RequestMethod.POST, produces = "text/plain")
	public String preferences(Long idHotelPreferences, int action, HttpServletResponse response, HttpSession session) throws Exception {
		String message = "";
		// Read before the switch, but used only for the log line of the case that runs.
		JUser userForLog = (JUser) session.getAttribute("userLogged");
		JHotelPreferences hotelPreferences;

		// Each case rereads the record just before negating the flag, so the toggle applies to the
		// current stored value, not to a value the page held.
		switch (action) {
		case 1:
			hotelPreferences = JServiceLocator.getHotelPreferencesService().readById(idHotelPreferences);
			hotelPreferences.setShowGuestName(!hotelPreferences.isShowGuestName());
			JServiceLocator.getHotelPreferencesService().update(hotelPreferences);
			message = "Restrição de exibição do nome de hóspedes para as camareiras foi modificado.";
			LOGGER.warn("Usuário: " + userForLog.getName() + " - Modificou a opção de restrição de exibição do nome de hóspedes para as camareiras.");
			break;

		case 2:
			hotelPreferences = JServiceLocator.getHotelPreferencesService().readById(idHotelPreferences);
			hotelPreferences.setClothesMandatory(!hotelPreferences.isClothesMandatory());
			JServiceLocator.getHotelPreferencesService().update(hotelPreferences);
			message = "Opção de obrigatoridade no preenchimento de todos os itens de rouparia pela camareira foi alterado.";
			LOGGER.warn("Usuário: " + userForLog.getName() + " - Modificou a opção de obrigatoridade no preenchimento de todos os itens de rouparia pela camareira.");
			break;

		case 3:
			hotelPreferences = JServiceLocator.getHotelPreferencesService().readById(idHotelPreferences);
			hotelPreferences.setMinibarMandatory(!hotelPreferences.isMinibarMandatory());
			JServiceLocator.getHotelPreferencesService().update(hotelPreferences);
			message = "Opção de obrigatoridade no preenchimento de todos os itens do frigobar pela camareira foi alterado.";
			LOGGER.warn("Usuário: " + userForLog.getName() + " - Modificou a opção de obrigatoridade no preenchimento de todos os itens do frigobar pela camareira.");
			break;

		case 4:
			hotelPreferences = JServiceLocator.getHotelPreferencesService().readById(idHotelPreferences);
			hotelPreferences.setChecklistMandatory(!hotelPreferences.isChecklistMandatory());
			JServiceLocator.getHotelPreferencesService().update(hotelPreferences);
			message = "Opção de obrigatoridade no preenchimento de todos os itens do checklist pela camareira foi alterado.";
			LOGGER.warn("Usuário: " + userForLog.getName() + " - Modificou a opção de obrigatoridade no preenchimento de todos os itens do checklist pela camareira.");
			break;

		case 5:
			hotelPreferences = JServiceLocator.getHotelPreferencesService().readById(idHotelPreferences);
			hotelPreferences.setHideMinibarTab(!hotelPreferences.isHideMinibarTab());
			JServiceLocator.getHotelPreferencesService().update(hotelPreferences);
			message = "Alterado visualização do frigobar no aplicativo da camareira.";
			LOGGER.warn("Usuário: " + userForLog.getName() + " - Modificou a opção de de mostrar/esconder o frigobar no aplicativo da camareira.");
			break;

		case 6:
			hotelPreferences = JServiceLocator.getHotelPreferencesService().readById(idHotelPreferences);
			hotelPreferences.setHideClothesTab(!hotelPreferences.isHideClothesTab());
			JServiceLocator.getHotelPreferencesService().update(hotelPreferences);
			message = "Alterado visualização da rouparia no aplicativo da camareira.";
			LOGGER.warn("Usuário: " + userForLog.getName() + " - Modificou a opção de de mostrar/esconder a rouparia no aplicativo da camareira.");
			break;

		case 7:
			hotelPreferences = JServiceLocator.getHotelPreferencesService().readById(idHotelPreferences);
			hotelPreferences.setHideChecklistTab(!hotelPreferences.isHideChecklistTab());
			JServiceLocator.getHotelPreferencesService().update(hotelPreferences);
			message = "Alterado visualização do checklist no aplicativo da camareira.";
			LOGGER.warn("Usuário: " + userForLog.getName() + " - Modificou a opção de de mostrar/esconder o checklist no aplicativo da camareira.");
			break;
		}

		// Plain-text confirmation the calling page can show. It is empty when no case matched.
		return message;
	}

	@RequestMapping(value = "/cadastro/notificacao", method = RequestMethod.GET)
	public ModelAndView notification(Boolean newAlert) throws Exception {
		ModelAndView mv = new ModelAndView("/home/registers/notification");
		mv.addObject("alertActive", Boolean.TRUE);

		List<JHotelUnit> listJHotelUnit = new ArrayList<JHotelUnit>();
		Map<Long, Object> criteria = new HashMap<Long, Object>();

		listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);

		// The page needs a hotel unit to hang preferences on, so with no units it only flags
		// noHotelPreferences.
		if (listJHotelUnit.size() > 0) {
			List<JHotelPreferences> listHotelPreferenceses = new ArrayList<JHotelPreferences>();
			criteria = new HashMap<Long, Object>();

			listHotelPreferenceses = JServiceLocator.getHotelPreferencesService().readByCriteria(criteria);
			JHotelPreferences hotelPreferences;
			if (listHotelPreferenceses.size() > 0) {
				hotelPreferences = JServiceLocator.getHotelPreferencesService().readById(listHotelPreferenceses.get(0).getHotelUnit().getId());

			} else {
				// First visit with units but no preferences: a fresh record is tied to the first
				// unit returned and saved, so a GET can write to storage. This also ensures
				// notificationChange later finds a record.
				hotelPreferences = new JHotelPreferences();
				hotelPreferences.setHotelUnit(listJHotelUnit.get(0));
				JServiceLocator.getHotelPreferencesService().create(hotelPreferences);
			}

			mv.addObject("hotelPreferences", hotelPreferences);

		} else {
			mv.addObject("noHotelPreferences", Boolean.TRUE);
		}

		if (newAlert != null && newAlert == true) {
			mv.addObject("newAlert", Boolean.TRUE);
		}

		return mv;
	}

	@RequestMapping(value = "/cadastro/notificacao", method = RequestMethod.POST)
	public ModelAndView notificationChange(String time, String timeCheckout, HttpSession session) throws Exception {
		ModelAndView mv = new ModelAndView("redirect:/cadastro/notificacao?newAlert=true");
		JUser userForLog = (JUser) session.getAttribute("userLogged");
		// A temporary holder only carries the two converted millisecond values and is never saved
		// itself.
		JHotelPreferences newInfoHotelPreferences = new JHotelPreferences();
		newInfoHotelPreferences.setAlertCleaningTime(JConverterUtils.convertFromStringToMillis(timeCheckout));
		newInfoHotelPreferences.setAlertExitRouteTime(JConverterUtils.convertFromStringToMillis(time));

		List<JHotelPreferences> listHotelPreferenceses = new ArrayList<JHotelPreferences>();
		Map<Long, Object> criteria = new HashMap<Long, Object>();

		listHotelPreferenceses = JServiceLocator.getHotelPreferencesService().readByCriteria(criteria);
		// Needs at least one preferences record to exist. On an empty list, get(0) throws, and the
		// GET handler is what creates the first record.
		JHotelPreferences hotelPreferences = JServiceLocator.getHotelPreferencesService().readById(listHotelPreferenceses.get(0).getHotelUnit().getId());

		hotelPreferences.setAlertCleaningTime(newInfoHotelPreferences.getAlertCleaningTime());
		hotelPreferences.setAlertExitRouteTime(newInfoHotelPreferences.getAlertExitRouteTime());

		JServiceLocator.getHotelPreferencesService().update(hotelPreferences);
		LOGGER.warn("Usuário: " + userForLog.getName() + " - Modificou o alerta de rota de limpeza para '" + timeCheckout + "' e o alerta de rota de saída para '" + time + "'.");

		// Notifica o Scheduler sobre a atualização
		JAPIScheduler api = new JAPIScheduler();
		// Called after update, so the refresh comes once the new alert times are already stored.
		api.refresh();

		// Redirect-after-POST back to the GET page with newAlert=true, so the page shows its
		// confirmation and a reload does not resubmit.
		return mv;
	}
}
