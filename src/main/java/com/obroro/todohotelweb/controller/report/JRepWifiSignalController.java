/*
 * Serves a Wi-Fi signal report over cleaning tickets, both as a web page and as two PDF documents.
 * The page handler turns the date option, room numbers, signal ranges and sections into a criteria
 * map and loads the matching tickets. It counts those tickets into four signal bands plus a
 * not-verified group, then stores the list and the five counts in the HTTP session. The print
 * handlers return a shared print view that points at a PDF path. The PDF handlers read back what
 * the page handler stored, so the page must be loaded in the same session first. The detail PDF
 * lists the tickets, and the total PDF shows only the counts.
 */
package com.obroro.todohotelweb.controller.report;

import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.service.JRoomService;
import com.obroro.todohotelweb.util.JDateUtils;

import java.awt.image.BufferedImage;
import java.net.URL;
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
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JRepWifiSignalController {

	/**
	 * Session attribute keys: read writes them and the two PDF handlers read them. A missing
	 * attribute reads as null, which streamPdf turns into an empty list and streamPdfTotal passes
	 * on as a null parameter.
	 */
	private final String LIST_WIFI_SIGNAL	= "sessionVar01";
	private final String AMOUNT_NOT_VERIFIED	= "sessionVar02";
	private final String AMOUNT_LEVEL_0	= "sessionVar03";
	private final String AMOUNT_LEVEL_1	= "sessionVar04";
	private final String AMOUNT_LEVEL_2	= "sessionVar05";
	private final String AMOUNT_LEVEL_3	= "sessionVar06";
	 
	/**
	 * Request parameters bind by name, and absent ones arrive as null. filterRoom then defaults to
	 * empty and optDate to "1".
	 */
	@RequestMapping(value="/relatorio/sinal-wifi", method=RequestMethod.GET)
	public ModelAndView read(final String filterDateS_String, final String filterDateF_String, 
							 final int[] filterWifiLevel, String filterRoom, String optDate, 
							 final Long[] filterSection, final HttpSession session) throws Exception {
		
		final ModelAndView mv = new ModelAndView("/home/reports/wifi-signal");
		
		if (filterRoom == null) {
			filterRoom = "";
		}
		
		if (optDate == null) {
			optDate = "1";
		}
		
		DateTime filterDateS = null;
		DateTime filterDateF = null;
		
		if (filterDateS_String != null) {
			filterDateS = JDateUtils.parseValidDateTime(filterDateS_String);
			mv.addObject("filterDateS", filterDateS);
		}
		
		if (filterDateF_String != null) {
			filterDateF = JDateUtils.parseValidDateTime(filterDateF_String);
			mv.addObject("filterDateF", filterDateF);
		}
		
		mv.addObject("filterWifiLevel", filterWifiLevel);
		mv.addObject("filterRoom", filterRoom);
		mv.addObject("filterSection", filterSection);
		
		mv.addObject("reportWifiActive", Boolean.TRUE);
		
		final DateTime dateTime = new DateTime();
		final Map<Long, Object> criteriaFiltro = new HashMap<>();
		
		// optDate picks the creation window. "0" is yesterday (start of yesterday to start of
		// today), "1" is today, "2" uses the typed dates, and any other value adds no date bound.
		// Bounds are epoch millis in the server's default time zone.
		switch (optDate) {
		case "0":
			criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.withTimeAtStartOfDay().getMillis());
			criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());
			break;
			
		case "1":
			criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
			criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateTime.withTimeAtStartOfDay().getMillis());
			break;
			
		case "2":
			// With option 2 and no dates, only an upper bound is set, so every ticket created
			// before today matches.
			if (filterDateS == null && filterDateF == null) {
				criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.withTimeAtStartOfDay().getMillis());
			} else {
				if (filterDateF != null) {
					// An end date before tomorrow is widened to 23:59:59 of that day, so an end on
					// day D includes tickets up to D 23:59:59. A later end date is flagged and
					// capped at the start of today.
					if (filterDateF.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
						criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, filterDateF.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).getMillis());
					} else {
						mv.addObject("dateFinishInvalid", Boolean.TRUE);
						criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.withTimeAtStartOfDay().getMillis());
					}
				}
				
				if (filterDateS != null) {
					// A start after midnight today is flagged, and the whole query falls back to
					// today, overwriting any end bound set above. A start exactly at midnight
					// today is still accepted.
					if (filterDateS.getMillis() > dateTime.withTimeAtStartOfDay().getMillis()) {
						mv.addObject("dateStartInvalid", Boolean.TRUE);
						criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
						criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateTime.withTimeAtStartOfDay().getMillis());
						optDate = "1";
					} else {
						criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, filterDateS.getMillis());
					}
				}
				
				// This runs after both single checks, so a reversed range (start on day 10, end on
				// day 5) replaces both bounds with today and switches optDate to "1" for the page.
				if (filterDateS != null) {
					if (filterDateF != null) {
						if (filterDateS.getMillis() > filterDateF.getMillis()) {
							mv.addObject("dateRangeInvalid", Boolean.TRUE);
							criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
							criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateTime.withTimeAtStartOfDay().getMillis());
							optDate = "1";
						}
					}
				}
			}
			break;

		default:
			break;
		}
		
		if (!filterRoom.isEmpty()) {
			// Numbers are split on commas and trimmed, so " 101" finds room 101. For each number
			// only the first matching room is used, and unknown or empty numbers are skipped.
			String[] roomNumber = filterRoom.split(",");
			List<JRoom> listJRoomAll = new ArrayList<>();
			
			final JRoomService roomService = JServiceLocator.getRoomService();
			for (int i = 0; i < roomNumber.length; i++) {
				Map<Long, Object> criteria = new HashMap<>();
				criteria.put(ARoomCriteria.ROOM_NUMBER_EQ, roomNumber[i].trim());
				List<JRoom> listRoom = roomService.readByCriteria(criteria);
				
				if (listRoom.size() > 0) {
					listJRoomAll.add(listRoom.get(0));
				}
			}
			
			// When no typed number matched a room, the filter is still set, with the single id 0,
			// instead of being left out.
			if (listJRoomAll.size() > 0) {
				Long[] room = new Long[listJRoomAll.size()];
				
				for (int i = 0; i < listJRoomAll.size(); i++) {
					room[i] = listJRoomAll.get(i).getId();
				}
				
				criteriaFiltro.put(ACleaningTicketCriteria.ROOM_FK_IN, room);
			} else {
				Long[] room = new Long[1];
				room[0] = 0L;
				criteriaFiltro.put(ACleaningTicketCriteria.ROOM_FK_IN, room);
			}
		}
		
		// Both keys are put even when the request left them out, so the map may hold null values
		// for them.
		criteriaFiltro.put(ACleaningTicketCriteria.ROOM_WIFI_RANGE, filterWifiLevel);
		criteriaFiltro.put(ACleaningTicketCriteria.HOTEL_SECTION_FK_IN, filterSection);
		
		// This list is stored in the session below and later copied by streamPdf, so the same
		// instance is reached by more than one request of this session.
		List<JCleaningTicket> listCleaningTicket = Collections.synchronizedList(JServiceLocator.getCleaningTicketService().readByCriteria(criteriaFiltro));

		List<JHotelSection> listJHotelSection = new ArrayList<>();
		Map<Long, Object> criteria = new HashMap<>();
		// Loads every section with an empty criteria map and hands them to the view.
		listJHotelSection = JServiceLocator.getHotelSectionService().readByCriteria(criteria);
		mv.addObject("listJHotelSection", listJHotelSection);
		
		Integer amountNotVerified = 0;
		Integer amountLevel0 = 0;
		Integer amountLevel1 = 0;
		Integer amountLevel2 = 0;
		Integer amountLevel3 = 0;
		
		// Each ticket lands in exactly one bucket by signal level. (-55, 0] counts as level 3 only
		// if the ticket has a positive finish date; (-70, -55] is level 2; (-85, -70] is level 1;
		// and -85 or lower is level 0. Everything else is not verified, for example a positive
		// level, or -40 with no finish date. A level of -60 goes to level 2 whatever its finish
		// date.
		for (JCleaningTicket jCleaningTicket : listCleaningTicket) {
			if (jCleaningTicket.getWifiSignalLevel() <= 0 && jCleaningTicket.getWifiSignalLevel() > -55 && jCleaningTicket.getDateFinish() != null && jCleaningTicket.getDateFinish() > 0) {
				amountLevel3++;
			
			} else if ((jCleaningTicket.getWifiSignalLevel() <= -55 && jCleaningTicket.getWifiSignalLevel() > -70)) {				
				amountLevel2++;
				
			} else if ((jCleaningTicket.getWifiSignalLevel() <= -70 && jCleaningTicket.getWifiSignalLevel() > -85)) {
				amountLevel1++;
				
			} else if (jCleaningTicket.getWifiSignalLevel() <= -85) {
				amountLevel0++;
				
			} else {
				amountNotVerified++;
				
			}
		}
		
		// Each count goes both to the view and to the session, where streamPdfTotal reads it.
		mv.addObject("amountNotVerified", amountNotVerified);
		session.setAttribute(AMOUNT_NOT_VERIFIED, amountNotVerified);
		
		mv.addObject("amountLevel0", amountLevel0);
		session.setAttribute(AMOUNT_LEVEL_0, amountLevel0);
		
		mv.addObject("amountLevel1", amountLevel1);
		session.setAttribute(AMOUNT_LEVEL_1, amountLevel1);
		
		mv.addObject("amountLevel2", amountLevel2);
		session.setAttribute(AMOUNT_LEVEL_2, amountLevel2);
		
		mv.addObject("amountLevel3", amountLevel3);
		session.setAttribute(AMOUNT_LEVEL_3, amountLevel3);
		
		mv.addObject("listJCleaningTicket", listCleaningTicket);
		session.setAttribute(LIST_WIFI_SIGNAL, listCleaningTicket);
		
		mv.addObject("currentDateJSP", DateTime.now());
		
		// Sent back because the date checks above may have changed it to "1".
		mv.addObject("optDate", optDate);
		
		return mv;
	}
	
	/**
	 * Returns the shared print view with a title and the path of the detail PDF handler,
	 * streamPdf.
	 */
	@RequestMapping(value="/relatorio/sinal-wifi/print", method=RequestMethod.GET)
	public ModelAndView print() {
		final ModelAndView mv = new ModelAndView("/home/reports/print");
		mv.addObject("title","Relatório | Sinal do Wi-Fi");
		mv.addObject("streamResourcePath","/relatorio/sinal-wifi-pdf");
		
		return mv;
	}

	@RequestMapping(value="/relatorio/sinal-wifi-pdf", method=RequestMethod.GET)
	public void streamPdf(final HttpServletResponse response, final HttpSession session) throws Exception {
		final Map parameters = new HashMap<>();
		
		List<JHotelUnit> listJHotelUnit = new ArrayList<>();
		Map<Long, Object> criteria = new HashMap<>();
		listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
		// Uses the first unit returned by an unfiltered read; an empty list makes get(0) throw.
		JHotelUnit unit = listJHotelUnit.get(0);
		
		parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());
		
		// The logo and the compiled report are read from the classpath on every request.
		final URL logoUrl = this.getClass().getClassLoader().getResource("reports/todo-logo.png");
		final BufferedImage logoBuffered = ImageIO.read(logoUrl);
		parameters.put("LOGO", logoBuffered);
		
		final JasperReport report = (JasperReport) JRLoader.loadObject(getClass().getClassLoader().getResource("reports/wifi_signal/todo_wifi-signal_report.jasper"));
		
		List<JCleaningTicket>listCleaningTicket = (List<JCleaningTicket>) session.getAttribute(LIST_WIFI_SIGNAL);
		// A missing session list, for example when the page was never loaded in this session,
		// gives an empty report. Otherwise a copy is sorted, so the session list keeps its order.
		listCleaningTicket = listCleaningTicket == null ? new ArrayList<>() : new ArrayList<>(listCleaningTicket);
		
		// Sorts a copy of the session list: newest first, then by room number. Every ticket needs a
		// room with a number.
		Collections.sort(listCleaningTicket, new Comparator<JCleaningTicket>() {
			
			@Override
			public int compare(final JCleaningTicket s1, final JCleaningTicket s2) {
				int i = Long.compare(s2.getCreatedTime(), s1.getCreatedTime());
				
				if (i == 0) {
					i = s1.getRoom().getNumber().compareTo(s2.getRoom().getNumber());
				}
				
				return i;
			}
		});
		
		final JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(listCleaningTicket);
		
		// Fills the compiled report with the parameters and the sorted tickets and exports the
		// whole PDF into memory. It then sets the content type and writes the bytes.
		final JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);
		final byte[] pdf = JasperExportManager.exportReportToPdf(print);
		response.setContentType("application/pdf"); 
		response.getOutputStream().write(pdf);
	}
	
	/**
	 * Same as print, but points the print view at the totals PDF handler.
	 */
	@RequestMapping(value="/relatorio/sinal-wifi/print-total", method=RequestMethod.GET)
	public ModelAndView printTotal() {
		final ModelAndView mv = new ModelAndView("/home/reports/print");
		mv.addObject("title","Relatório | Sinal do Wi-Fi");
		mv.addObject("streamResourcePath","/relatorio/sinal-wifi-pdf-total");
		
		return mv;
	}

	@RequestMapping(value="/relatorio/sinal-wifi-pdf-total", method=RequestMethod.GET)
	public void streamPdfTotal(final HttpServletResponse response, final HttpSession session) throws Exception {
		final Map parameters = new HashMap<>();
		
		List<JHotelUnit> listJHotelUnit = new ArrayList<>();
		Map<Long, Object> criteria = new HashMap<>();
		listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
		JHotelUnit unit = listJHotelUnit.get(0);
		
		parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());
		
		final URL logoUrl = this.getClass().getClassLoader().getResource("reports/todo-logo.png");
		final BufferedImage logoBuffered = ImageIO.read(logoUrl);
		parameters.put("LOGO", logoBuffered);
		
		// The counts come from the session as left by the last read call; if read has not run in
		// this session they are null.
		parameters.put("AMOUNT_NOT_VERIFIED", (Integer)session.getAttribute(AMOUNT_NOT_VERIFIED));
		parameters.put("AMOUNT_LEVEL_0", (Integer)session.getAttribute(AMOUNT_LEVEL_0));
		parameters.put("AMOUNT_LEVEL_1", (Integer)session.getAttribute(AMOUNT_LEVEL_1));
		parameters.put("AMOUNT_LEVEL_2", (Integer)session.getAttribute(AMOUNT_LEVEL_2));
		parameters.put("AMOUNT_LEVEL_3", (Integer)session.getAttribute(AMOUNT_LEVEL_3));
		
		final JasperReport report = (JasperReport) JRLoader.loadObject(getClass().getClassLoader().getResource("reports/wifi_signal/todo_total-wifi-signal_report.jasper"));
		// No data source is given, so the totals report is filled from its parameters alone.
		final JasperPrint print = JasperFillManager.fillReport(report, parameters);
		final byte[] pdf = JasperExportManager.exportReportToPdf(print);
		response.setContentType("application/pdf"); 
		response.getOutputStream().write(pdf);
	}
	
}
