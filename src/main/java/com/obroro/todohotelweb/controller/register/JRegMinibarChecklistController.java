/*
 * Manages the minibar checklist items: a list page, create and edit forms, a delete action, and
 * two AJAX endpoints to reorder an item and fetch one as JSON. The form handlers redirect to the
 * list page with one result flag, and the list page turns that flag into a model attribute. Items
 * carry room type ids, and the list page supplies a map from id to room type so the view can
 * resolve them. The list page also loads the hotel preferences, creating a record on first visit
 * the same way as the notification page.
 */
package com.obroro.todohotelweb.controller.register;

import com.google.gson.Gson;
import com.obroro.todohotelcommons.model.JHotelPreferences;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JMinibarChecklist;
import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JRegMinibarChecklistController {

	private final Logger LOGGER = Logger.getLogger(JRegMinibarChecklistController.class);

	@RequestMapping(value = "/cadastro/frigobar", method = RequestMethod.GET)
	public ModelAndView read(Boolean registerItemMinibarDone, Boolean registerItemMinibarDeleted, Boolean registerItemMinibarDeletedError, Boolean registerItemMinibarEdited) throws Exception {
		ModelAndView mv = new ModelAndView("/home/registers/minibar");
		mv.addObject("minibarActive", Boolean.TRUE);

		List<JRoomType> listJRoomType = new ArrayList<JRoomType>();
		Map<Long, Object> criteria = new HashMap<Long, Object>();
		listJRoomType = JServiceLocator.getRoomTypeService().readByCriteria(criteria);
		mv.addObject("listJRoomType", listJRoomType);

		criteria = new HashMap<Long, Object>();
		List<JMinibarChecklist> minibarChecklist = JServiceLocator.getMinibarChecklistService().readByCriteria(criteria);

		// A second room type query, with null criteria, feeds the id-keyed map. With duplicate
		// ids, the later room type wins.
		List<JRoomType> roomTypeList = JServiceLocator.getRoomTypeService().readByCriteria(null);
		Map<Long, JRoomType> mapRoomTypeList = new HashMap<Long, JRoomType>();
		for (JRoomType jRoomType : roomTypeList) {
			mapRoomTypeList.put(jRoomType.getId(), jRoomType);
		}

		mv.addObject("mapRoomTypeList", mapRoomTypeList);
		mv.addObject("listItems", minibarChecklist);

		// The else-if chain exposes at most one result flag. If several parameters are true, the
		// first in this order is used.
		if (registerItemMinibarDone != null && registerItemMinibarDone == true) {
			mv.addObject("registerItemMinibarDone", Boolean.TRUE);
		} else if (registerItemMinibarDeleted != null && registerItemMinibarDeleted == true) {
			mv.addObject("registerItemMinibarDeleted", Boolean.TRUE);
		} else if (registerItemMinibarDeletedError != null && registerItemMinibarDeletedError == true) {
			mv.addObject("registerItemMinibarDeletedError", Boolean.TRUE);
		} else if (registerItemMinibarEdited != null && registerItemMinibarEdited == true) {
			mv.addObject("registerItemMinibarEdited", Boolean.TRUE);
		}

		List<JHotelUnit> listJHotelUnit = new ArrayList<JHotelUnit>();
		criteria = new HashMap<Long, Object>();

		listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);

		if (listJHotelUnit.size() > 0) {
			List<JHotelPreferences> listHotelPreferenceses = new ArrayList<JHotelPreferences>();
			criteria = new HashMap<Long, Object>();

			listHotelPreferenceses = JServiceLocator.getHotelPreferencesService().readByCriteria(criteria);
			JHotelPreferences hotelPreferences;
			// Same lookup as the other pages: the first record's hotel unit id is passed to
			// readById. Without a record, one is created for the first hotel unit.
			if (listHotelPreferenceses.size() > 0) {
				hotelPreferences = JServiceLocator.getHotelPreferencesService().readById(listHotelPreferenceses.get(0).getHotelUnit().getId());

			} else {
				hotelPreferences = new JHotelPreferences();
				hotelPreferences.setHotelUnit(listJHotelUnit.get(0));
				JServiceLocator.getHotelPreferencesService().create(hotelPreferences);
			}

			mv.addObject("hotelPreferences", hotelPreferences);

		} else {
			mv.addObject("noHotelPreferences", Boolean.TRUE);
		}

		return mv;
	}

	@RequestMapping(value = "/cadastro/frigobar", method = RequestMethod.POST)
	public ModelAndView create(JMinibarChecklist minibarChecklist, Long[] filterRoomType, HttpSession session) throws Exception {
		ModelAndView mv = new ModelAndView("redirect:/cadastro/frigobar?registerItemMinibarDone=true");

		JUser userForLog = (JUser) session.getAttribute("userLogged");
		// Appends to the collection the item already holds from form binding; it does not replace
		// it.
		minibarChecklist.getRoomType().addAll(Arrays.asList(filterRoomType != null ? filterRoomType : new Long[0]));
		JServiceLocator.getMinibarChecklistService().create(minibarChecklist);
		this.LOGGER.warn("Usuário: " + userForLog.getName() + " - Criou o item de frigobar '" + minibarChecklist.getDescription() + "' para '" + minibarChecklist.getTopic() + "'.");

		return mv;
	}

	@RequestMapping(value = "/cadastro/frigobar/editar", method = RequestMethod.POST)
	public ModelAndView edit(JMinibarChecklist minibarChecklist, Long[] filterRoomType, HttpSession session) throws Exception {
		ModelAndView mv = new ModelAndView("redirect:/cadastro/frigobar?registerItemMinibarEdited=true");

		JUser userForLog = (JUser) session.getAttribute("userLogged");
		minibarChecklist.getRoomType().addAll(Arrays.asList(filterRoomType != null ? filterRoomType : new Long[0]));
		JServiceLocator.getMinibarChecklistService().update(minibarChecklist);
		this.LOGGER.warn("Usuário: " + userForLog.getName() + " - Editou o item de frigobar '" + minibarChecklist.getDescription() + "' de '" + minibarChecklist.getTopic() + "'.");

		return mv;
	}

	@RequestMapping(value = "/cadastro/frigobar/{id}/deletar", method = RequestMethod.POST)
	public ModelAndView delete(@PathVariable Long id, HttpSession session) throws Exception {
		ModelAndView mv;
		try {
			mv = new ModelAndView("redirect:/cadastro/frigobar?registerItemMinibarDeleted=true");
			// Read before delete so the description and topic are still there for the log line.
			JMinibarChecklist minibarChecklist = JServiceLocator.getMinibarChecklistService().readById(id);
			JServiceLocator.getMinibarChecklistService().delete(id);
			JUser userForLog = (JUser) session.getAttribute("userLogged");
			this.LOGGER.warn("Usuário: " + userForLog.getName() + " - Deletou o item de frigobar '" + minibarChecklist.getDescription() + "' de '" + minibarChecklist.getTopic() + "'.");
		} catch (Exception e) {
			mv = new ModelAndView("redirect:/cadastro/frigobar?registerItemMinibarDeletedError=true");
		}
		return mv;
	}

	@ResponseBody
	@RequestMapping(value = "/cadastro/frigobar/atualiza-ordem/rt", method = RequestMethod.POST)
	public void refreshOrderChecklist(Long idMinibarChecklist, int newWeight, HttpServletResponse response) throws Exception {
		JMinibarChecklist jMinibarChecklist = JServiceLocator.getMinibarChecklistService().readById(idMinibarChecklist);
		jMinibarChecklist.setWeight(newWeight);
		JServiceLocator.getMinibarChecklistService().update(jMinibarChecklist);

		response.setStatus(HttpServletResponse.SC_OK);
	}

	@ResponseBody
	@RequestMapping(value = "/cadastro/frigobar/ler/rt", method = RequestMethod.POST, produces = "application/json")
	public String readOnlyOneItem(Long idMinibarChecklist, HttpServletResponse response) throws Exception {
		JMinibarChecklist jMinibarChecklist = JServiceLocator.getMinibarChecklistService().readById(idMinibarChecklist);
		Gson gson = new Gson();
		// Gson serialises the whole entity by reflection over its fields, so every field of the
		// item reaches the client.
		String jsonString = gson.toJson(jMinibarChecklist);

		return jsonString;
	}
}
