/*
 * Builds the clothes checklist report and its PDF exports. read turns the request filters into one
 * criteria map, loads clothes tickets and total adjustments through JServiceLocator, and folds
 * them into per-item counts and per-topic count and price totals for the view. It also writes
 * those results into the HTTP session under the sessionVar keys, which is the only source the PDF
 * endpoints use, so read must run earlier in the same session. The two print pages only point a
 * shared wrapper view at a PDF path. The two POST handlers store manual corrections and redirect
 * back to the report with the caller's query string, so the filters survive.
 */
package com.obroro.todohotelweb.controller.report;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JClothesChecklist;
import com.obroro.todohotelcommons.model.JClothesChecklistTicket;
import com.obroro.todohotelcommons.model.JClothesTotalAjustment;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AClothesTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.criteria.AUserCriteria;
import com.obroro.todohotelweb.util.JConverterUtils;
import com.obroro.todohotelweb.util.JDateUtils;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class JRepClothesController {

	/**
	 * Session attribute keys that read writes and the PDF endpoints read back: 01 holds the ticket
	 * list, 02 the deduplicated checklist items, and 03 to 11 the maid count, adjusted count and
	 * price total of each topic.
	 */
	private final String LIST_CLOTHES_CHECKLIST_TICKET = "sessionVar01";
	private final String LIST_CLOTHES_CHECKLIST_ALL = "sessionVar02";
	private final String TOTAL_BATHROOM_APPOINTEMENT = "sessionVar03";
	private final String TOTAL_BATHROOM_APPOINTEMENT_AJUSTED = "sessionVar04";
	private final String TOTAL_BATHROOM_PRICE = "sessionVar05";
	private final String TOTAL_ROOM_APPOINTEMENT = "sessionVar06";
	private final String TOTAL_ROOM_APPOINTEMENT_AJUSTED = "sessionVar07";
	private final String TOTAL_ROOM_PRICE = "sessionVar08";
	private final String TOTAL_EXTRA_APPOINTEMENT = "sessionVar09";
	private final String TOTAL_EXTRA_APPOINTEMENT_AJUSTED = "sessionVar10";
	private final String TOTAL_EXTRA_PRICE = "sessionVar11";
	
	/**
	 * Renders the report page. Every filter is echoed back to the view so the form keeps its
	 * state. A missing filterRoom becomes an empty string and a missing optDate becomes "1", so a
	 * bare request shows today's window.
	 */
	@RequestMapping(value = "/relatorio/rouparia", method = RequestMethod.GET)
	public ModelAndView read(String filterDateS_String, 
			String filterDateF_String, 
			String filterRoom, 
			String[] filterItem, 
			Long[] filterUser,
			String optDate, 
			Long[] filterSection,
			Long[] filterRoomType,
			Boolean hasProvidadeCheckout,
			Long[] filterRoomCleaningStatus,
			HttpSession session) throws Exception {
		ModelAndView mv = new ModelAndView("/home/reports/clothes");
		
		if (filterRoom == null) {
			filterRoom = "";
		}
		
		if (optDate == null) {
			optDate = "1";
		}
		
		DateTime filterDateS = null;
		DateTime filterDateF = null;
		// Each date is parsed only when sent; an absent one stays null, and the date switch below
		// treats null as "no bound from the user".
		if (filterDateS_String != null) {
			filterDateS = JDateUtils.parseValidDateTime(filterDateS_String);
			mv.addObject("filterDateS", filterDateS);
		}
		
		if (filterDateF_String != null) {
			filterDateF = JDateUtils.parseValidDateTime(filterDateF_String);
			mv.addObject("filterDateF", filterDateF);
		}
		
		// Evaluated with the optDate as requested, before the switch below may reset it to "1"
		// because of an invalid date.
		if (verifyIfOnlyOneDayHasFiltered(optDate, filterDateF, filterDateS)) {
			mv.addObject("onlyOneDayFiltered", Boolean.TRUE);
		}
		
		mv.addObject("filterItem", filterItem);
		mv.addObject("filterRoom", filterRoom);
		mv.addObject("filterUser", filterUser);
		mv.addObject("filterSection", filterSection);
		mv.addObject("filterRoomType", filterRoomType);
		mv.addObject("filterRoomCleaningStatus", filterRoomCleaningStatus);
		mv.addObject("hasProvidadeCheckout", hasProvidadeCheckout);
		// A status id of 0 raises an extra flag for the view; the value itself still goes into the
		// criteria unchanged.
		if (filterRoomCleaningStatus != null) {
			for (Long scanFilter : filterRoomCleaningStatus) {
				if (scanFilter.longValue() == 0) {
					mv.addObject("filterRoomCleaningStatusNotInformedOption", Boolean.TRUE);
				}
			}
		}
		mv.addObject("reportClothesActive", Boolean.TRUE);

		// One instant is taken so every bound below comes from the same "now"; the day starts
		// follow the default time zone that a no-argument Joda DateTime uses.
		DateTime dateTime = new DateTime();

		Map<Long, Object> criteriaFiltro = new HashMap<>();
		// Date windows: "0" is yesterday 00:00 to today 00:00, "1" is today 00:00 to tomorrow
		// 00:00, "2" is the user's range, and any other value adds no date bound at all.
		switch (optDate) {
		case "0":
			criteriaFiltro.put(AClothesTicketCriteria.DATE_FINISH_LE, dateTime.withTimeAtStartOfDay().getMillis());
			criteriaFiltro.put(AClothesTicketCriteria.DATE_FINISH_GE, dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());
			break;
		case "1":
			criteriaFiltro.put(AClothesTicketCriteria.DATE_FINISH_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
			criteriaFiltro.put(AClothesTicketCriteria.DATE_FINISH_GE, dateTime.withTimeAtStartOfDay().getMillis());
			break;
		case "2":
			// With option "2" and no dates, only an upper bound is set, so every ticket finished
			// before today 00:00 is included.
			if (filterDateS == null && filterDateF == null) {
				criteriaFiltro.put(AClothesTicketCriteria.DATE_FINISH_LE, dateTime.withTimeAtStartOfDay().getMillis());
			} else {

				if (filterDateF != null) {
					// An end date is accepted only if it is before tomorrow 00:00; it is then
					// stretched to 23:59:59 of its own day so that whole day counts. A later end
					// date raises dateFinishInvalid and caps the window at today 00:00.
					if (filterDateF.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
						criteriaFiltro.put(AClothesTicketCriteria.DATE_FINISH_LE, filterDateF.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).getMillis());
					} else {
						mv.addObject("dateFinishInvalid", Boolean.TRUE);
						criteriaFiltro.put(AClothesTicketCriteria.DATE_FINISH_LE, dateTime.withTimeAtStartOfDay().getMillis());
					}

				}
				if (filterDateS != null) {
					// A start after today 00:00 replaces both bounds with today's window and
					// switches optDate to "1". This runs after the end-date check, so it
					// overwrites any upper bound set there: start two days ahead with end today
					// ends as today 00:00 to tomorrow 00:00.
					if (filterDateS.getMillis() > dateTime.withTimeAtStartOfDay().getMillis()) {
						mv.addObject("dateStartInvalid", Boolean.TRUE);
						criteriaFiltro.put(AClothesTicketCriteria.DATE_FINISH_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
						criteriaFiltro.put(AClothesTicketCriteria.DATE_FINISH_GE, dateTime.withTimeAtStartOfDay().getMillis());
						optDate = "1";
					} else {
						criteriaFiltro.put(AClothesTicketCriteria.DATE_FINISH_GE, filterDateS.getMillis());
					}
				}
				// Runs last, so a reversed range, such as start on the 10th and end on the 5th,
				// wins over the bounds set above and falls back to today's window.
				if (filterDateS != null && filterDateF != null) {
					if (filterDateS.getMillis() > filterDateF.getMillis()) {
						mv.addObject("dateRangeInvalid", Boolean.TRUE);
						criteriaFiltro.put(AClothesTicketCriteria.DATE_FINISH_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
						criteriaFiltro.put(AClothesTicketCriteria.DATE_FINISH_GE, dateTime.withTimeAtStartOfDay().getMillis());
						optDate = "1";
					}
				}
			}
			break;
		default:
			break;
		}

		// These filter arrays go into the map even when null, so the map may hold null values.
		criteriaFiltro.put(AClothesTicketCriteria.ITEM_ILIKE_GROUP, filterItem);

		// Room numbers arrive comma separated and are trimmed one by one: "101, 102" becomes
		// lookups for "101" and "102".
		if(!filterRoom.isEmpty()) {
			String[] roomNumber = filterRoom.split(",");

			List<JRoom> listJRoomAll = new ArrayList<>();
			for (int i = 0; i < roomNumber.length; i++) {
				Map<Long, Object> criteria = new HashMap<>();
				criteria.put(ARoomCriteria.ROOM_NUMBER_EQ, roomNumber[i].trim());
				
				List<JRoom> listRoom = JServiceLocator.getRoomService().readByCriteria(criteria);
				// Only the first room returned for a number is used; a number with no match is
				// skipped.
				if(listRoom.size() > 0) {
					listJRoomAll.add(listRoom.get(0));
				}
			}

			if(listJRoomAll.size() > 0) {
				Long[] room = new Long[listJRoomAll.size()];
				for (int i = 0; i < listJRoomAll.size(); i++) {
					room[i] = listJRoomAll.get(i).getId();
				}
				criteriaFiltro.put(AClothesTicketCriteria.ROOM_FK_IN, room);
			}else{
				Long[] room = new Long[1];
				room[0] = 0L;
				criteriaFiltro.put(AClothesTicketCriteria.ROOM_FK_IN, room);
			}
			
		}

		criteriaFiltro.put(AClothesTicketCriteria.USER_FK_IN, filterUser);
		criteriaFiltro.put(AClothesTicketCriteria.HOTEL_SECTION_FK_IN, filterSection);
		criteriaFiltro.put(AClothesTicketCriteria.ROOM_TYPE_FK_IN, filterRoomType);
		if (hasProvidadeCheckout != null && hasProvidadeCheckout.equals(Boolean.TRUE)) {
			criteriaFiltro.put(AClothesTicketCriteria.HAS_PROVIDED_CHECKOUT_EQ, Boolean.TRUE);
		}
		if (filterRoomCleaningStatus != null) { //Status 2 also brings the items with status 9
			// Builds the expanded list in request order, so {2, 5} becomes [2, 9, 5].
			List<Long> listOfFilterRoomCleaningStatus = new ArrayList<Long>();
			for (Long roomCleaningStatusId : filterRoomCleaningStatus) {
				listOfFilterRoomCleaningStatus.add(roomCleaningStatusId);
				if (roomCleaningStatusId.equals(new Long(2l))) {
					listOfFilterRoomCleaningStatus.add(new Long(9));
				}
			}
			Long[] newfilterRoomCleaningStatus = new Long[listOfFilterRoomCleaningStatus.size()];
			listOfFilterRoomCleaningStatus.toArray(newfilterRoomCleaningStatus);
			criteriaFiltro.put(AClothesTicketCriteria.APPOINTED_STATUS_FK_IN, newfilterRoomCleaningStatus);
		} else {
			criteriaFiltro.put(AClothesTicketCriteria.APPOINTED_STATUS_FK_IN, filterRoomCleaningStatus);
		}

		// The same criteria map is used for both the tickets and the total adjustments, so both
		// follow the same date, item, room, user, section, type and status filters.
		List<JClothesChecklistTicket> listClothesChecklistTicket = JServiceLocator.getClothesTicketService().readByCriteria(criteriaFiltro);
		mv.addObject("listClothesChecklistTickets", listClothesChecklistTicket);

		List<JClothesTotalAjustment> listClothesTotalAjustment = JServiceLocator.getClothesTotalAjustmentService().readByCriteria(criteriaFiltro);
		mv.addObject("listClothesTotalAjustment", listClothesTotalAjustment);

		List<JUser> listJUsers = new ArrayList<>();
		// The map is replaced here, so the lookups from this point on carry none of the report
		// filters; this one asks only for users whose role is JRole.ROOM_MAID.
		criteriaFiltro = new HashMap<>();
		criteriaFiltro.put(AUserCriteria.ROLE_FK_EQ, JRole.ROOM_MAID);
		listJUsers = JServiceLocator.getUserService().readByCriteria(criteriaFiltro);
		mv.addObject("listJUsers", listJUsers);

		List<JAppointedStatus> listJRoomCleaningStatus = new ArrayList<>();
		criteriaFiltro = new HashMap<>();
		listJRoomCleaningStatus = JServiceLocator.getAppointedStatusService().readByCriteria(criteriaFiltro);
		mv.addObject("listJRoomCleaningStatus", listJRoomCleaningStatus);
		
		List<JClothesChecklist> listClothesChecklist = new ArrayList<JClothesChecklist>();
		listClothesChecklist = JServiceLocator.getClothesChecklistService().readByCriteria(criteriaFiltro); //criteriaFiltro is always empty
		
		if (listClothesChecklist.size() > 0) {
			// Sorting by upper-cased description is case-insensitive, and it sets which item of a
			// duplicate group survives the deduplication below.
			Collections.sort(listClothesChecklist, new Comparator<JClothesChecklist>() {
				@Override
				public int compare(JClothesChecklist object1, JClothesChecklist object2) {
					return object1.getDescription().toUpperCase().compareTo(object2.getDescription().toUpperCase());
				}
			});
		}
		mv.addObject("listClothesChecklist", listClothesChecklist);
		
		List<JHotelSection> listJHotelSection = new ArrayList<>();
		Map<Long, Object> criteria = new HashMap<>();
		listJHotelSection = JServiceLocator.getHotelSectionService().readByCriteria(criteria);
		mv.addObject("listJHotelSection", listJHotelSection);
		
		List<JClothesChecklist> listClothesChecklistBathroom = new ArrayList<JClothesChecklist>();
		List<JClothesChecklist> listClothesChecklistRoom = new ArrayList<JClothesChecklist>();
		List<JClothesChecklist> listClothesChecklistExtra = new ArrayList<JClothesChecklist>();
		List<JClothesChecklist> listClothesChecklistAll = new ArrayList<JClothesChecklist>();
		
		// Keeps the first item of each description in sorted order and drops later items whose
		// description is exactly equal; descriptions that differ only in case both stay.
		List<JClothesChecklist> noDuplicatelistClothesChecklist = new ArrayList<JClothesChecklist>();
		for (JClothesChecklist jClothesChecklist : listClothesChecklist) {
			if (!noDuplicatelistClothesChecklist.isEmpty()) {
				boolean alreadyExist = false;
				for (JClothesChecklist noDuplicate : noDuplicatelistClothesChecklist) {
					if (noDuplicate.getDescription().equals(jClothesChecklist.getDescription())) {
						alreadyExist = true;
					}
				}
				if (!alreadyExist) {
					noDuplicatelistClothesChecklist.add(jClothesChecklist);
				}
			} else {
				noDuplicatelistClothesChecklist.add(jClothesChecklist);
			}
		}
		
		// Per-topic accumulators; counts start at 0 and prices at BigDecimal zero, so a topic with
		// no items reports zero.
		Integer totalAmountOfTopicBathroom_RoomMaidAppointement = 0;
		Integer totalAmountOfTopicBathroom_AppointementAjusted = 0;
		BigDecimal totalAmountOfTopicBathroom_Price = new BigDecimal(BigInteger.ZERO);
		
		Integer totalAmountOfTopicRoom_RoomMaidAppointement = 0;
		Integer totalAmountOfTopicRoom_AppointementAjusted = 0;
		BigDecimal totalAmountOfTopicRoom_Price = new BigDecimal(BigInteger.ZERO);
		
		Integer totalAmountOfTopicExtra_RoomMaidAppointement = 0;
		Integer totalAmountOfTopicExtra_AppointementAjusted = 0;
		BigDecimal totalAmountOfTopicExtra_Price = new BigDecimal(BigInteger.ZERO);
		
		for (JClothesChecklist jClothesChecklist : noDuplicatelistClothesChecklist) {

			// Order matters: the maid count and the adjustment sum must both be stored on the item
			// before configureAppointementAjusted merges them, and the price step reads the merged
			// value.
			updateClothesChecklistRoomMaidAppointement(listClothesChecklistTicket, jClothesChecklist);
			
			updateClothesChecklistRoomAppointementAjusted(listClothesTotalAjustment, jClothesChecklist);
			
			configureAppointementAjusted(jClothesChecklist);
			
			// Items are routed by exact topic text; an item whose topic is none of "Banheiro",
			// "Quarto" or "Extra" joins no topic list or total and is still added to the combined
			// list below.
			if (jClothesChecklist.getTopic().equals("Banheiro")) {
				
				// A null temporary count adds 0, so items with no matching tickets or adjustments
				// do not break the sum.
				totalAmountOfTopicBathroom_RoomMaidAppointement += jClothesChecklist.getTempRoomMaidAppointment() != null ? jClothesChecklist.getTempRoomMaidAppointment() : 0;
				totalAmountOfTopicBathroom_AppointementAjusted += jClothesChecklist.getTempAppointementAjusted() != null ? jClothesChecklist.getTempAppointementAjusted() : 0;
				totalAmountOfTopicBathroom_Price = configureTotalOfTopicsPrice(jClothesChecklist, totalAmountOfTopicBathroom_Price);
				
				listClothesChecklistBathroom.add(jClothesChecklist);
			} else if (jClothesChecklist.getTopic().equals("Quarto")) {
				
				totalAmountOfTopicRoom_RoomMaidAppointement += jClothesChecklist.getTempRoomMaidAppointment() != null ? jClothesChecklist.getTempRoomMaidAppointment() : 0;
				totalAmountOfTopicRoom_AppointementAjusted += jClothesChecklist.getTempAppointementAjusted() != null ? jClothesChecklist.getTempAppointementAjusted() : 0;
				totalAmountOfTopicRoom_Price = configureTotalOfTopicsPrice(jClothesChecklist, totalAmountOfTopicRoom_Price);
				
				listClothesChecklistRoom.add(jClothesChecklist);
			} else if (jClothesChecklist.getTopic().equals("Extra")) {
				
				totalAmountOfTopicExtra_RoomMaidAppointement += jClothesChecklist.getTempRoomMaidAppointment() != null ? jClothesChecklist.getTempRoomMaidAppointment() : 0;
				totalAmountOfTopicExtra_AppointementAjusted += jClothesChecklist.getTempAppointementAjusted() != null ? jClothesChecklist.getTempAppointementAjusted() : 0;
				totalAmountOfTopicExtra_Price = configureTotalOfTopicsPrice(jClothesChecklist, totalAmountOfTopicExtra_Price);
				
				listClothesChecklistExtra.add(jClothesChecklist);
			}
			//All
			listClothesChecklistAll.add(jClothesChecklist);
		}
		
		//Update JSession for output results on the pdf reports: 
		session.setAttribute(LIST_CLOTHES_CHECKLIST_TICKET, listClothesChecklistTicket);
		// These are the same list objects handed to the view; the PDF endpoints copy them before
		// sorting, so sorting there does not reorder what is stored.
		session.setAttribute(LIST_CLOTHES_CHECKLIST_ALL, listClothesChecklistAll);
		session.setAttribute(TOTAL_BATHROOM_APPOINTEMENT, totalAmountOfTopicBathroom_RoomMaidAppointement);
		session.setAttribute(TOTAL_BATHROOM_APPOINTEMENT_AJUSTED, totalAmountOfTopicBathroom_AppointementAjusted);
		session.setAttribute(TOTAL_BATHROOM_PRICE, totalAmountOfTopicBathroom_Price);
		session.setAttribute(TOTAL_ROOM_APPOINTEMENT, totalAmountOfTopicRoom_RoomMaidAppointement);
		session.setAttribute(TOTAL_ROOM_APPOINTEMENT_AJUSTED, totalAmountOfTopicRoom_AppointementAjusted);
		session.setAttribute(TOTAL_ROOM_PRICE, totalAmountOfTopicRoom_Price);
		session.setAttribute(TOTAL_EXTRA_APPOINTEMENT, totalAmountOfTopicExtra_RoomMaidAppointement);
		session.setAttribute(TOTAL_EXTRA_APPOINTEMENT_AJUSTED, totalAmountOfTopicExtra_AppointementAjusted);
		session.setAttribute(TOTAL_EXTRA_PRICE, totalAmountOfTopicExtra_Price);

		List<JRoomType> listRoomType = new ArrayList<>();
		// Unlike the other lookups, this one passes null rather than an empty criteria map.
		listRoomType = JServiceLocator.getRoomTypeService().readByCriteria(null);
		mv.addObject("listRoomType", listRoomType);

		mv.addObject("listClothesChecklistBathroom", listClothesChecklistBathroom);
		mv.addObject("listClothesChecklistRoom", listClothesChecklistRoom);
		mv.addObject("listClothesChecklistExtra", listClothesChecklistExtra);
		
		mv.addObject("totalAmountOfTopicBathroom_RoomMaidAppointement", totalAmountOfTopicBathroom_RoomMaidAppointement);
		mv.addObject("totalAmountOfTopicBathroom_AppointementAjusted", totalAmountOfTopicBathroom_AppointementAjusted);
		// The view gets prices as formatted text from JConverterUtils, while the session keeps the
		// raw BigDecimal so streamPdfTotal can add them up.
		mv.addObject("totalAmountOfTopicBathroom_Price", JConverterUtils.converterFromBigDecimalToMoneyFormat(totalAmountOfTopicBathroom_Price));
		
		mv.addObject("totalAmountOfTopicRoom_RoomMaidAppointement", totalAmountOfTopicRoom_RoomMaidAppointement);
		mv.addObject("totalAmountOfTopicRoom_AppointementAjusted", totalAmountOfTopicRoom_AppointementAjusted);
		mv.addObject("totalAmountOfTopicRoom_Price", JConverterUtils.converterFromBigDecimalToMoneyFormat(totalAmountOfTopicRoom_Price));
		
		mv.addObject("totalAmountOfTopicExtra_RoomMaidAppointement", totalAmountOfTopicExtra_RoomMaidAppointement);
		mv.addObject("totalAmountOfTopicExtra_AppointementAjusted", totalAmountOfTopicExtra_AppointementAjusted);
		mv.addObject("totalAmountOfTopicExtra_Price", JConverterUtils.converterFromBigDecimalToMoneyFormat(totalAmountOfTopicExtra_Price));
		
		// Grand totals are the sum of the three topics only, so items with any other topic are
		// left out of them.
		mv.addObject("totalAmount_RoomMaidAppointement", totalAmountOfTopicBathroom_RoomMaidAppointement + totalAmountOfTopicRoom_RoomMaidAppointement + totalAmountOfTopicExtra_RoomMaidAppointement);
		mv.addObject("totalAmount_AppointementAjusted", totalAmountOfTopicBathroom_AppointementAjusted + totalAmountOfTopicRoom_AppointementAjusted + totalAmountOfTopicExtra_AppointementAjusted);
		mv.addObject("totalAmount_Price", JConverterUtils.converterFromBigDecimalToMoneyFormat(totalAmountOfTopicRoom_Price.add(totalAmountOfTopicBathroom_Price.add(totalAmountOfTopicExtra_Price))));
		
		// Today 00:00 and yesterday 00:00, used by the page alongside optDate.
		mv.addObject("currentDateJSPFinal", DateTime.now().withTimeAtStartOfDay());
		mv.addObject("currentDateJSP", DateTime.now().minusDays(1).withTimeAtStartOfDay());
		// Sent after the switch, so the view sees "1" when an invalid custom range fell back to
		// today.
		mv.addObject("optDate", optDate);

		return mv;
	}

	/**
	 * Opens the shared print view, which is given the page title and the path of the PDF stream it
	 * should load.
	 */
	@RequestMapping(value = "/relatorio/rouparia/print", method = RequestMethod.GET)
	public ModelAndView print() {
		ModelAndView mv = new ModelAndView("/home/reports/print");
		mv.addObject("title", "Relatório | Rouparia");
		mv.addObject("streamResourcePath", "/relatorio/rouparia-pdf");
		return mv;
	}

	/**
	 * Streams the per-ticket PDF from the ticket list that the last read stored in this session;
	 * with nothing stored it fills the report from an empty list.
	 */
	@RequestMapping(value = "/relatorio/rouparia-pdf", method = RequestMethod.GET)
	public void streamPdf(HttpServletResponse response, HttpSession session) throws Exception {
		Map parameters = new HashMap();

		List<JHotelUnit> listJHotelUnit = new ArrayList<JHotelUnit>();
		Map<Long, Object> criteria = new HashMap<>();
		listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
		// Only the first hotel unit returned is used, and its name is upper-cased for the
		// HOTEL_UNIT report parameter.
		JHotelUnit unit = listJHotelUnit.get(0);

		parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());

		// The logo and the compiled .jasper report are both loaded from the classpath.
		URL logoUrl = getClass().getClassLoader().getResource("reports/todo-logo.png");
		BufferedImage logoBuffered = ImageIO.read(logoUrl);
		parameters.put("LOGO", logoBuffered);
		
		JasperReport report = (JasperReport) JRLoader.loadObject(getClass().getClassLoader().getResource("reports/clothes/todo_clothes_report.jasper"));
		
		List<JClothesChecklistTicket> listClothesChecklistTicket = (List<JClothesChecklistTicket>) session.getAttribute(LIST_CLOTHES_CHECKLIST_TICKET);
		// A copy is sorted so the list stored in the session keeps its order.
		listClothesChecklistTicket = listClothesChecklistTicket == null ? new ArrayList<>() : new ArrayList<>(listClothesChecklistTicket);
		
		Collections.sort(listClothesChecklistTicket, new Comparator<JClothesChecklistTicket>() {
			@Override
			public int compare(JClothesChecklistTicket s1, JClothesChecklistTicket s2) {
				// Newest cleaning ticket first, by createdTime; tickets created at the same time
				// are ordered by room number in natural order.
				int i = Long.compare(s2.getCleaningTicket().getCreatedTime(), s1.getCleaningTicket().getCreatedTime());
				if (i == 0) {
					i = s1.getCleaningTicket().getRoom().getNumber().compareTo(s2.getCleaningTicket().getRoom().getNumber());
				}
				return i;
			}
		});
		
		JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(listClothesChecklistTicket);

		// The filled report is exported to an in-memory byte array, and the content type is set
		// before the bytes are written to the response.
		JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);
		byte[] pdf = JasperExportManager.exportReportToPdf(print);

		response.setContentType("application/pdf");
		response.getOutputStream().write(pdf);
	}
	
	


	/**
	 * Opens the same print view, pointed at the totals PDF.
	 */
	@RequestMapping(value = "/relatorio/rouparia/print-total", method = RequestMethod.GET)
	public ModelAndView printTotal() {
		ModelAndView mv = new ModelAndView("/home/reports/print");
		mv.addObject("title", "Relatório | Totais da Rouparia");
		mv.addObject("streamResourcePath", "/relatorio/rouparia-pdf-total");
		return mv;
	}

	@RequestMapping(value = "/relatorio/rouparia-pdf-total", method = RequestMethod.GET)
	public void streamPdfTotal(HttpServletResponse response, HttpSession session) throws Exception {
		Map parameters = new HashMap();

		List<JHotelUnit> listJHotelUnit = new ArrayList<JHotelUnit>();
		Map<Long, Object> criteria = new HashMap<>();
		listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
		JHotelUnit unit = listJHotelUnit.get(0);

		parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());

		URL logoUrl = getClass().getClassLoader().getResource("reports/todo-logo.png");
		BufferedImage logoBuffered = ImageIO.read(logoUrl);
		parameters.put("LOGO", logoBuffered);
		
		parameters.put("TOTAL_BATHROOM_OF_ROOM_MAID", (Integer) session.getAttribute(TOTAL_BATHROOM_APPOINTEMENT));
		parameters.put("TOTAL_ROOM_OF_ROOM_MAID", (Integer) session.getAttribute(TOTAL_ROOM_APPOINTEMENT));
		parameters.put("TOTAL_EXTRA_OF_ROOM_MAID", (Integer) session.getAttribute(TOTAL_EXTRA_APPOINTEMENT));
		// The stored Integer values are unboxed to be added, so read must have stored all three in
		// this session beforehand.
		parameters.put("TOTAL_OF_ROOM_MAID", (Integer) session.getAttribute(TOTAL_BATHROOM_APPOINTEMENT) + (Integer) session.getAttribute(TOTAL_ROOM_APPOINTEMENT) + (Integer) session.getAttribute(TOTAL_EXTRA_APPOINTEMENT));
		
		parameters.put("TOTAL_BATHROOM_OF_APPOINTEMENT_AJUSTED", (Integer) session.getAttribute(TOTAL_BATHROOM_APPOINTEMENT_AJUSTED));
		parameters.put("TOTAL_ROOM_OF_APPOINTEMENT_AJUSTED", (Integer) session.getAttribute(TOTAL_ROOM_APPOINTEMENT_AJUSTED));
		parameters.put("TOTAL_EXTRA_OF_APPOINTEMENT_AJUSTED", (Integer) session.getAttribute(TOTAL_EXTRA_APPOINTEMENT_AJUSTED));
		parameters.put("TOTAL_OF_APPOINTEMENT_AJUSTED", (Integer) session.getAttribute(TOTAL_BATHROOM_APPOINTEMENT_AJUSTED) + (Integer) session.getAttribute(TOTAL_ROOM_APPOINTEMENT_AJUSTED) + (Integer) session.getAttribute(TOTAL_EXTRA_APPOINTEMENT_AJUSTED));
		
		
		BigDecimal totalAmountOfTopicBathroom_Price = (BigDecimal) session.getAttribute(TOTAL_BATHROOM_PRICE);
		parameters.put("TOTAL_BATHROOM_OF_PRICE", JConverterUtils.converterFromBigDecimalToMoneyFormat(totalAmountOfTopicBathroom_Price));
		
		BigDecimal totalAmountOfTopicRoom_Price = (BigDecimal) session.getAttribute(TOTAL_ROOM_PRICE);
		parameters.put("TOTAL_ROOM_OF_PRICE", JConverterUtils.converterFromBigDecimalToMoneyFormat(totalAmountOfTopicRoom_Price));
		
		BigDecimal totalAmountOfTopicExtra_Price = (BigDecimal) session.getAttribute(TOTAL_EXTRA_PRICE);
		parameters.put("TOTAL_EXTRA_OF_PRICE", JConverterUtils.converterFromBigDecimalToMoneyFormat(totalAmountOfTopicExtra_Price));
		
		// The price grand total is formatted the same way read formats it for the page.
		parameters.put("TOTAL_OF_PRICE", JConverterUtils.converterFromBigDecimalToMoneyFormat(totalAmountOfTopicBathroom_Price.add(totalAmountOfTopicRoom_Price.add(totalAmountOfTopicExtra_Price))));
		
		JasperReport report = (JasperReport) JRLoader.loadObject(getClass().getClassLoader().getResource("reports/clothes/todo_total-clothes_report.jasper"));
		
		List<JClothesChecklist> listClothesChecklistAll = (List<JClothesChecklist>) session.getAttribute(LIST_CLOTHES_CHECKLIST_ALL);
		listClothesChecklistAll = listClothesChecklistAll == null ? new ArrayList<>() : new ArrayList<>(listClothesChecklistAll);
		// Sorts a copy by topic in descending string order, so "Quarto" comes before "Extra", and
		// "Extra" before "Banheiro", since 'Q' > 'E' > 'B'.
		Collections.sort(listClothesChecklistAll, new Comparator<JClothesChecklist>() {
			@Override
			public int compare(JClothesChecklist j1, JClothesChecklist j2) {
				return j2.getTopic().compareTo(j1.getTopic());
			}
		});

		JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(listClothesChecklistAll);

		JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);
		byte[] pdf = JasperExportManager.exportReportToPdf(print);

		response.setContentType("application/pdf");
		response.getOutputStream().write(pdf);
	}
	
	@RequestMapping(value = "/relatorio/rouparia/edit", method = RequestMethod.POST)
	public ModelAndView editAdjustmentAmount(Long idClothesTicket, Long idCleaningTicket, Integer adjustmentAmount, String queryString, RedirectAttributes redirectAttributes, HttpSession session) throws Exception {
		
		ModelAndView mv = new ModelAndView("redirect:/relatorio/rouparia" + queryString);
		
		JUser user = (JUser) session.getAttribute("userLogged");
		
		JClothesChecklistTicket clothesTicket = JServiceLocator.getClothesTicketService().readById(idClothesTicket, idCleaningTicket);
		clothesTicket.setAdjustmentAmount(adjustmentAmount);
		// Setting the logged user's name is what makes updateClothesChecklistRoomMaidAppointement
		// count adjustmentAmount for this ticket instead of replacementQuantity.
		clothesTicket.setAdjustmentResponsibleName(user.getName());
		
		JServiceLocator.getClothesTicketService().update(clothesTicket);
		
		// Flash attribute consumed by the report after the redirect.
		redirectAttributes.addFlashAttribute("tableMenuOption2", Boolean.TRUE);
		
		return mv;
	}
	
	@RequestMapping(value = "/relatorio/rouparia/apontamento-ajustado", method = RequestMethod.POST)
	public ModelAndView editTotalAjustment(Long idClothesChecklist, Long clothesTotalAjustmentId, Integer totalAjustmentQuantity, Integer totalAjustmentRoomMaidApointment, String queryString, 
								String totalAjustmentDate_String, RedirectAttributes redirectAttributes) throws Exception {
		
		ModelAndView mv = new ModelAndView("redirect:/relatorio/rouparia" + queryString);
		
		// With an id the existing adjustment is updated in place; without one a new adjustment is
		// created for the given date.
		if (clothesTotalAjustmentId != null) {
			JClothesTotalAjustment clothesTotalAjustment = JServiceLocator.getClothesTotalAjustmentService().readById(clothesTotalAjustmentId);
			clothesTotalAjustment.setQuantity(totalAjustmentQuantity - totalAjustmentRoomMaidApointment);
			
			JServiceLocator.getClothesTotalAjustmentService().update(clothesTotalAjustment);
		} else {
	
			DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");
			DateTime totalAjustmentDate;
			try {
				// The date arrives as dd/MM/yyyy and is parsed at midnight; if Joda rejects that
				// instant, for example when midnight falls in a daylight-saving gap, it retries at
				// 01:00.
				totalAjustmentDate = dtf.parseDateTime(totalAjustmentDate_String + " 00:00:00");	
			} catch (Exception e) {
				totalAjustmentDate = dtf.parseDateTime(totalAjustmentDate_String + " 01:00:00");	
			}
			JClothesTotalAjustment clothesTotalAjustment = new JClothesTotalAjustment();
			// One millisecond past the parsed time, so the stored timestamp is never exactly equal
			// to a day-start value such as those the report uses as bounds.
			clothesTotalAjustment.setAjustmentDate(totalAjustmentDate.getMillis() + 1);
			clothesTotalAjustment.setQuantity(totalAjustmentQuantity - totalAjustmentRoomMaidApointment);
			
			// The checklist item is referenced only by its id, through a new object that holds
			// nothing else.
			JClothesChecklist clothesChecklist = new JClothesChecklist();
			clothesChecklist.setId(idClothesChecklist);
			clothesTotalAjustment.setClothesChecklist(clothesChecklist);
			
			JServiceLocator.getClothesTotalAjustmentService().create(clothesTotalAjustment);
		}
		
		redirectAttributes.addFlashAttribute("totalAjustmentDone", Boolean.TRUE);
		
		return mv;
	}
	
	/**
	 * Adds up one item's count from every ticket with exactly the same description: the manual
	 * adjustmentAmount when an adjustment name is present, otherwise replacementQuantity. Tickets
	 * with 3 replaced and 4 replaced but adjusted to 2 give 5. The value is stored on the item
	 * only when at least one ticket matches, and the sum is also returned.
	 */
	private int updateClothesChecklistRoomMaidAppointement(List<JClothesChecklistTicket> listClothesChecklistTickets, JClothesChecklist jClothesChecklist) {
		int amountOfOneItem = 0;
		for (JClothesChecklistTicket ticket : listClothesChecklistTickets) {
			if(ticket.getDescription().equals(jClothesChecklist.getDescription())) {
				
				if (ticket.getAdjustmentResponsibleName() != null && !ticket.getAdjustmentResponsibleName().isEmpty()) {
					amountOfOneItem += ticket.getAdjustmentAmount();
				} else {
					amountOfOneItem += ticket.getReplacementQuantity();
				}
				
				jClothesChecklist.setTempRoomMaidAppointment(amountOfOneItem);
			}
		}
		
		return amountOfOneItem;
	}
	
	/**
	 * Sums the quantities of all total adjustments linked to this item's id, not its description,
	 * and stores the running sum on the item. The adjustment id it records is that of the last
	 * match in the list; with no match neither temporary field is touched.
	 */
	private int updateClothesChecklistRoomAppointementAjusted(List<JClothesTotalAjustment> listClothesTotalAjustment, JClothesChecklist jClothesChecklist) {
		int amountOfOneItem = 0;
		for (JClothesTotalAjustment clothesTotalAjustment : listClothesTotalAjustment) {
			if(clothesTotalAjustment.getClothesChecklist().getId().equals(jClothesChecklist.getId())) {
				amountOfOneItem += clothesTotalAjustment.getQuantity();
				jClothesChecklist.setTempAppointementAjusted(amountOfOneItem);
				jClothesChecklist.setTempClothesTotalAjustmentId(clothesTotalAjustment.getId());
			}
		}
		return amountOfOneItem;
	}
	
	/**
	 * Merges the two counts into the adjusted value: with no adjustment it copies the maid count,
	 * which may itself be null; with both present it adds them, so 10 appointed and -2 adjusted
	 * give 8. An adjustment with no maid count stays as it is.
	 */
	private void configureAppointementAjusted(JClothesChecklist jClothesChecklist) {
		if (jClothesChecklist.getTempAppointementAjusted() == null) {
			jClothesChecklist.setTempAppointementAjusted(jClothesChecklist.getTempRoomMaidAppointment());
		} else {
			if(jClothesChecklist.getTempRoomMaidAppointment() != null) {
				jClothesChecklist.setTempAppointementAjusted(jClothesChecklist.getTempRoomMaidAppointment() + jClothesChecklist.getTempAppointementAjusted());
			}
		}
	}
	
	/**
	 * Adds price times quantity to the running total, using the adjusted count when present and
	 * otherwise the maid count; price 2.50 and 8 units add 20.00. Items without a price, or with
	 * no count at all, leave the total unchanged.
	 */
	private BigDecimal configureTotalOfTopicsPrice(JClothesChecklist jClothesChecklist, BigDecimal totalAmountToIncrement) {
		if (jClothesChecklist.getPrice() != null) {
			BigDecimal price = jClothesChecklist.getPrice();
			BigDecimal quantity;
			if (jClothesChecklist.getTempAppointementAjusted() == null) {
				if (jClothesChecklist.getTempRoomMaidAppointment() != null) {
					quantity = new BigDecimal(jClothesChecklist.getTempRoomMaidAppointment());
					totalAmountToIncrement = totalAmountToIncrement.add(price.multiply(quantity));
				}
			} else {
				quantity = new BigDecimal(jClothesChecklist.getTempAppointementAjusted());
				totalAmountToIncrement = totalAmountToIncrement.add(price.multiply(quantity));
			}
		}
		return totalAmountToIncrement;
	}
	
	/**
	 * Tells the view whether the window covers a single day: always for options "0" and "1", and
	 * for any other option only when both dates are present and hold the same instant.
	 */
	private boolean verifyIfOnlyOneDayHasFiltered(String optDate, DateTime filterDateF, DateTime filterDateS) {
		boolean onlyOneDayFiltered = false;
		if (!(optDate.equals("1") || optDate.equals("0"))) { //Options "0" and "1" always cover a single day
			if (filterDateF != null && filterDateS != null) {
				if (filterDateF.getMillis() == filterDateS.getMillis()) {
						onlyOneDayFiltered = true;
				}
			}
		} else {
			onlyOneDayFiltered = true;
		}
		return onlyOneDayFiltered;
	}
	

}
