/*
 * Manages room types. The GET handler lists every room type, offers the cleaning weight choices
 * and shows at most one status flag. The create and edit handlers convert the two cleaning-time
 * text fields to milliseconds before saving. Delete reports failure through a flag rather than an
 * exception. Each write redirects to the GET URL with a query flag that the listing turns into a
 * view attribute. The user in the session attribute "userLogged" is used only for the warn-level
 * log lines.
 */
package com.obroro.todohotelweb.controller.register;

import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECleaningWeight;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelweb.util.JConverterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JRegRoomTypeController {

	private final Logger LOGGER = Logger
			.getLogger(JRegRoomTypeController.class);

	@RequestMapping(value = "/cadastro/tipoquarto", method = RequestMethod.GET)
	public ModelAndView read(Boolean registerTypeRoomDone,
			Boolean registerTypeRoomEdited, Boolean registerTypeRoomDeleted,
			Boolean registerTypeRoomDeletedError, Boolean typeRoomEmpty)
			throws Exception {
		ModelAndView mv = new ModelAndView("/home/registers/roomtype");
		mv.addObject("roomTypeActive", Boolean.TRUE);
		// Only the first true flag in this order reaches the view: deleted, deletion error,
		// created, edited, empty. For example,
		// ?registerTypeRoomDone=true&registerTypeRoomEdited=true shows only registerTypeRoomDone.
		if (registerTypeRoomDeleted != null && registerTypeRoomDeleted) {
			mv.addObject("registerTypeRoomDeleted", Boolean.TRUE);
		} else if (registerTypeRoomDeletedError != null
				&& registerTypeRoomDeletedError) {
			mv.addObject("registerTypeRoomDeletedError", Boolean.TRUE);
		} else if (registerTypeRoomDone != null && registerTypeRoomDone) {
			mv.addObject("registerTypeRoomDone", Boolean.TRUE);
		} else if (registerTypeRoomEdited != null && registerTypeRoomEdited) {
			mv.addObject("registerTypeRoomEdited", Boolean.TRUE);
		} else if (typeRoomEmpty != null && typeRoomEmpty) {
			mv.addObject("typeRoomEmpty", Boolean.TRUE);
		}

		List<JRoomType> listJRoomType = new ArrayList<JRoomType>();
		Map<Long, Object> criteria = new HashMap<>();
		listJRoomType = JServiceLocator.getRoomTypeService().readByCriteria(
				criteria);

		// Copies every ECleaningWeight constant in declaration order so the page has the full set
		// of weights to choose from.
		List<ECleaningWeight> eCleaningWeightList = new ArrayList<ECleaningWeight>();
		for (ECleaningWeight eCleaningWeight : ECleaningWeight.values()) {
			eCleaningWeightList.add(eCleaningWeight);
		}
		mv.addObject("eCleaningWeightList", eCleaningWeightList);
		mv.addObject("listJRoomType", listJRoomType);

		return mv;

	}

	@RequestMapping(value = "/cadastro/tipoquarto", method = RequestMethod.POST)
	public ModelAndView create(JRoomType jRoomType, String normalTimeToClear,
			String checkoutTimeToClear, HttpSession session) throws Exception {

		JUser userForLog = (JUser) session.getAttribute("userLogged");

		// The form sends the goals as text, and JConverterUtils turns each one into milliseconds
		// before the entity is stored.
		jRoomType.setCleaningTimeGoal(JConverterUtils
				.convertFromStringToMillis(normalTimeToClear));
		jRoomType.setCheckoutCleaningTimeGoal(JConverterUtils
				.convertFromStringToMillis(checkoutTimeToClear));

		// Inspection goals start at 0 on creation. The edit handler copies no inspection goal, so
		// later edits keep whatever is stored.
		jRoomType.setInspectionTimeGoal(0L);
		jRoomType.setCheckoutInspectionTimeGoal(0L);

		List<JHotelUnit> listJHotelUnit = new ArrayList<JHotelUnit>();
		Map<Long, Object> criteria = new HashMap<>();
		listJHotelUnit = JServiceLocator.getHotelUnitService()
				.readByCriteria(criteria);

		// The new type is tied to the first unit the service returns. With no unit, get(0) throws
		// IndexOutOfBoundsException before create runs, so nothing is saved.
		jRoomType.setHotelUnit(listJHotelUnit.get(0));

		JServiceLocator.getRoomTypeService().create(jRoomType);

		LOGGER.warn("Usuário: " + userForLog.getName()
				+ " - Criou o tipo de quarto '" + jRoomType.getName() + "'.");

		ModelAndView mv = new ModelAndView(
				"redirect:/cadastro/tipoquarto?registerTypeRoomDone=true");
		return mv;
	}

	@RequestMapping(value = "/cadastro/tipoquarto/editar", method = RequestMethod.POST)
	public ModelAndView edit(JRoomType jRoomType, String normalTimeToClear,
			String checkoutTimeToClear, HttpSession session) throws Exception {

		// Edit loads the stored record and copies six form fields onto it. Fields not on the form,
		// such as the hotel unit and inspection goals, keep their stored values, and the bound
		// object itself is never saved.
		ModelAndView mv = new ModelAndView(
				"redirect:/cadastro/tipoquarto?registerTypeRoomEdited=true");

		JUser userForLog = (JUser) session.getAttribute("userLogged");

		// The converted times are set on the bound object first, and then copied to the loaded
		// record along with the other fields.
		jRoomType.setCleaningTimeGoal(JConverterUtils
				.convertFromStringToMillis(normalTimeToClear));
		jRoomType.setCheckoutCleaningTimeGoal(JConverterUtils
				.convertFromStringToMillis(checkoutTimeToClear));

		JRoomType jRoomTypeToUpdate = JServiceLocator
				.getRoomTypeService().readById(jRoomType.getId());

		jRoomTypeToUpdate.setName(jRoomType.getName());
		jRoomTypeToUpdate.setDescription(jRoomType.getDescription());
		jRoomTypeToUpdate.setMaxOccupation(jRoomType.getMaxOccupation());
		jRoomTypeToUpdate.setCleaningTimeGoal(jRoomType.getCleaningTimeGoal());
		jRoomTypeToUpdate.setCheckoutCleaningTimeGoal(jRoomType
				.getCheckoutCleaningTimeGoal());
		jRoomTypeToUpdate.setCleaningWeight(jRoomType.getCleaningWeight());

		JServiceLocator.getRoomTypeService().update(jRoomTypeToUpdate);

		LOGGER.warn("Usuário: " + userForLog.getName()
				+ " - Editou o tipo de quarto '" + jRoomType.getName() + "'.");

		return mv;
	}

	/**
	 * Deletion is a POST on the id path. Any exception, such as an unknown id or a failed delete,
	 * yields the error flag instead of propagating.
	 */
	@RequestMapping(value = "/cadastro/tipoquarto/{id}/deletar", method = RequestMethod.POST)
	public ModelAndView delete(@PathVariable Long id, HttpSession session)
			throws Exception {
		ModelAndView mv;

		JUser userForLog = (JUser) session.getAttribute("userLogged");

		try {
			mv = new ModelAndView(
					"redirect:/cadastro/tipoquarto?registerTypeRoomDeleted=true");

			// The record is read before it is deleted, so its name is still available for the log
			// line afterwards.
			JRoomType jRoomType = JServiceLocator
					.getRoomTypeService().readById(id);

			JServiceLocator.getRoomTypeService().delete(id);

			LOGGER.warn("Usuário: " + userForLog.getName()
					+ " - Deletou o tipo de quarto '" + jRoomType.getName()
					+ "'.");

		} catch (Exception e) {
			mv = new ModelAndView(
					"redirect:/cadastro/tipoquarto?registerTypeRoomDeletedError=true");
		}
		return mv;
	}
}
