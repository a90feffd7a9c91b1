/*
 * Backs one page that lists hotel units, sectors and room-maid users and handles edits to them.
 * The GET handler gathers units, sectors and maids, sorting the maids by name, and adds at most
 * one status flag. Each sector's godmother is replaced with the full user from the user service.
 * Sectors with no godmother get a placeholder user with id 0. The POST handlers edit a unit and
 * create, edit or delete a sector, each redirecting back with a flag. One more endpoint changes a
 * sector's godmother and answers with a plain true or false body instead of a redirect. New
 * sectors are attached to the first unit the service returns.
 */
package com.obroro.todohotelweb.controller.register;

import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AUserCriteria;
import com.obroro.todohotelmodel.model.service.JUserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JRegUnitAndSectorController {

	private final Logger LOGGER = Logger
			.getLogger(JRegUnitAndSectorController.class);

	@RequestMapping(value = "/cadastro/unidadesetor", method = RequestMethod.GET)
	public ModelAndView read(Boolean registerUnitDone,
			Boolean registerUnitError, Boolean registerUnitEdited,
			Boolean registerSectionDone, Boolean registerSectionError,
			Boolean registerSectionEdited,
			Boolean registerSectionDeletedError,
			Boolean registerSectionDeleted, Boolean sectionEmpty)
			throws Exception {
		ModelAndView mv = new ModelAndView("/home/registers/unitandsector");
		mv.addObject("unitAndSectorIsActive", Boolean.TRUE);
		// Only the first true flag in this order is shown. sectionEmpty is checked before
		// registerSectionDeleted, so when both are true only sectionEmpty appears.
		if (registerUnitDone != null && registerUnitDone) {
			mv.addObject("registerUnitDone", Boolean.TRUE);
		} else if (registerUnitError != null && registerUnitError) {
			mv.addObject("registerUnitError", Boolean.TRUE);
		} else if (registerUnitEdited != null && registerUnitEdited) {
			mv.addObject("registerUnitEdited", Boolean.TRUE);
		} else if (registerSectionDone != null && registerSectionDone) {
			mv.addObject("registerSectionDone", Boolean.TRUE);
		} else if (registerSectionEdited != null && registerSectionEdited) {
			mv.addObject("registerSectionEdited", Boolean.TRUE);
		} else if (registerSectionError != null && registerSectionError) {
			mv.addObject("registerSectionError", Boolean.TRUE);
		} else if (registerSectionDeletedError != null
				&& registerSectionDeletedError) {
			mv.addObject("registerSectionDeletedError", Boolean.TRUE);
		} else if (sectionEmpty != null && sectionEmpty) {
			mv.addObject("sectionEmpty", Boolean.TRUE);
		} else if (registerSectionDeleted != null && registerSectionDeleted) {
			mv.addObject("registerSectionDeleted", Boolean.TRUE);
		}

		List<JHotelUnit> listJHotelUnit = new ArrayList<JHotelUnit>();
		Map<Long, Object> criteria = new HashMap<>();
		listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(
				criteria);

		mv.addObject("listJHotelUnit", listJHotelUnit);

		List<JHotelSection> listJHotelSection = new ArrayList<JHotelSection>();
		criteria = new HashMap<>();
		listJHotelSection = JServiceLocator.getHotelSectionService()
				.readByCriteria(criteria);

		// INICIO DE HIGIENIZADOR DE MADRINHAS INEXISTENTES

		JUserService userService = JServiceLocator.getUserService();

		// Each godmother is re-read by its id, which costs one user lookup per sector that has
		// one. A null godmother becomes a new JUser with id 0, so every listed sector has a
		// non-null godmother and id 0 marks one with none.
		for (JHotelSection jHotelSection : listJHotelSection) {
			if (jHotelSection.getGodmother() != null) {

				jHotelSection.setGodmother(userService
						.readById(jHotelSection.getGodmother().getId()));

			} else {
				JUser jUser = new JUser();
				jUser.setId(0L);
				jHotelSection.setGodmother(jUser);
			}
		}

		// FINAL DE HIGIENIZADOR DE MADRINHAS INEXISTENTES

		mv.addObject("listJHotelSection", listJHotelSection);

		List<JUser> listJUsers = new ArrayList<JUser>();
		criteria = new HashMap<>();
		// Filters users to those whose role is JRole.ROOM_MAID, and that list is used as the
		// godmother choices.
		criteria.put(AUserCriteria.ROLE_FK_EQ, JRole.ROOM_MAID);
		listJUsers = JServiceLocator.getUserService().readByCriteria(criteria);

		// Sorts by String.compareTo on the names, which is case-sensitive, so uppercase initials
		// sort before lowercase ones. Every user must have a non-null name.
		Collections.sort(listJUsers, new Comparator<JUser>() {
			@Override
			public int compare(JUser j1, JUser j2) {
				return j1.getName().compareTo(j2.getName());
			}
		});

		mv.addObject("listJUsers", listJUsers);

		return mv;

	}

	@RequestMapping(value = "/cadastro/unidadesetor/editarunidade", method = RequestMethod.POST)
	public ModelAndView editUnit(JHotelUnit jHotelUnit, HttpSession session)
			throws Exception {
		ModelAndView mv = new ModelAndView(
				"redirect:/cadastro/unidadesetor?registerUnitEdited=true");

		// The bound unit is passed to update as is, with no read of the stored record, so every
		// field holds whatever the form binding left in it.
		JServiceLocator.getHotelUnitService().update(jHotelUnit);

		JUser userForLog = (JUser) session.getAttribute("userLogged");
		LOGGER.warn("Usuário: " + userForLog.getName() + " - Editou a unidade '"
				+ jHotelUnit.getName() + "'.");

		return mv;
	}

	@RequestMapping(value = "/cadastro/unidadesetor/criarsetor", method = RequestMethod.POST)
	public ModelAndView createSector(JHotelSection jHotelSection,
			Long godmotherId, HttpSession session) throws Exception {
		ModelAndView mv;

		List<JHotelUnit> listJHotelUnit = new ArrayList<JHotelUnit>();
		Map<Long, Object> criteria = new HashMap<>();
		listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(
				criteria);

		// With no hotel unit, no sector is created and the page is sent the registerSectionError
		// flag.
		if (listJHotelUnit.size() > 0) {
			jHotelSection.setHotelUnit(listJHotelUnit.get(0));

			// godmotherId comes from the form, and the user read by that id is stored on the new
			// sector.
			JUser jUser = JServiceLocator.getUserService().readById(
					godmotherId);
			jHotelSection.setGodmother(jUser);

			JServiceLocator.getHotelSectionService().create(jHotelSection);

			mv = new ModelAndView(
					"redirect:/cadastro/unidadesetor?registerSectionDone=true");

			JUser userForLog = (JUser) session.getAttribute("userLogged");
			LOGGER.warn("Usuário: " + userForLog.getName()
					+ " - Critou o setor '" + jHotelSection.getName() + "'.");
			return mv;
		} else {
			mv = new ModelAndView(
					"redirect:/cadastro/unidadesetor?registerSectionError=true");
		}
		return mv;
	}

	@RequestMapping(value = "/cadastro/unidadesetor/{idHotelSection}/deletarsetor", method = RequestMethod.POST)
	public ModelAndView deleteSection(@PathVariable Long idHotelSection,
			HttpSession session) throws Exception {
		ModelAndView mv;

		try {
			mv = new ModelAndView(
					"redirect:/cadastro/unidadesetor?registerSectionDeleted=true");

			JUser userForLog = (JUser) session.getAttribute("userLogged");

			// The sector is read before deletion to keep its name for the log. Any exception in
			// this block, including a failed read or delete, sends registerSectionDeletedError
			// instead.
			JHotelSection jHotelSection = JServiceLocator
					.getHotelSectionService().readById(idHotelSection);

			JServiceLocator.getHotelSectionService().delete(idHotelSection);

			LOGGER.warn("Usuário: " + userForLog.getName()
					+ " - Deletou o setor '" + jHotelSection.getName() + "'.");

			return mv;
		} catch (Exception e) {
			mv = new ModelAndView(
					"redirect:/cadastro/unidadesetor?registerSectionDeletedError=true");
		}
		return mv;
	}

	@RequestMapping(value = "/cadastro/unidadesetor/editarsetor", method = RequestMethod.POST)
	public ModelAndView editSection(JHotelSection jHotelSection,
			Long godmotherId, HttpSession session) throws Exception {
		ModelAndView mv = new ModelAndView(
				"redirect:/cadastro/unidadesetor?registerSectionEdited=true");

		// Unlike the room-type edit, this handler updates the bound object directly, so every
		// field it stores, the hotel unit included, comes only from the form binding.
		JUser jUser = JServiceLocator.getUserService().readById(
				godmotherId);
		jHotelSection.setGodmother(jUser);

		JServiceLocator.getHotelSectionService().update(jHotelSection);

		JUser userForLog = (JUser) session.getAttribute("userLogged");
		LOGGER.warn("Usuário: " + userForLog.getName()
				+ " - Editou o setor '" + jHotelSection.getName() + "'.");

		return mv;
	}
	
	/**
	 * Returns true in the response body after the update, or false if reading or updating the
	 * sector throws.
	 */
	@ResponseBody
	@RequestMapping(value = "/cadastro/unidadesetor/editar-madrinha/rt", method = RequestMethod.POST)
	private boolean changeSectorGodMother(Long sectorId, Long godMotherId) throws Exception {
		try {
			
			JHotelSection sectorToUpdate = JServiceLocator
					.getHotelSectionService().readById(sectorId);
			
			// The godmother is a new JUser made from godMotherId, not a user read from the user
			// service.
			sectorToUpdate.setGodmother(new JUser(godMotherId));
			
			JServiceLocator.getHotelSectionService().update(sectorToUpdate);
			
			return true;
			
		} catch (Exception e) {
			return false;
		}
	}
}
