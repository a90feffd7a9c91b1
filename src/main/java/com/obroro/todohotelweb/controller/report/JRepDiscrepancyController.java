/*
 * Serves the discrepancy report. read() turns the request filters (a date option or range, room
 * numbers, sections and maid users) into a criteria map, queries discrepancies, and puts the
 * result both in the page model and in the session under LIST_DISCREPANCY. The print pages only
 * name the PDF endpoint to load. The two PDF endpoints rebuild nothing from the request; they read
 * the list saved by the last read() in the same session, so read() must run first or the PDFs show
 * no rows and a total of zero. Both PDFs take the first hotel unit's name and a classpath logo as
 * report parameters.
 */
package com.obroro.todohotelweb.controller.report;

import com.obroro.todohotelcommons.model.JDiscrepancy;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ADiscrepancyCriteria;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.criteria.AUserCriteria;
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
public class JRepDiscrepancyController {
	/**
	 * Session attribute key for the last queried list; read() writes it and both PDF endpoints
	 * read it back.
	 */
	private final String LIST_DISCREPANCY = "sessionVar01";

	/**
	 * An absent room filter becomes empty, so no room criterion is added, and an absent date
	 * option becomes "1", today's window. Each filter value is echoed back to the model so the
	 * page can show it again.
	 */
	@RequestMapping(value = "/relatorio/discrepancia", method = RequestMethod.GET)
	public ModelAndView read(String filterDateS_String, String filterDateF_String,
			String filterRoom, Long[] filterUser, String optDate, 
			Long[] filterSection, HttpSession session) throws Exception {
		ModelAndView mv = new ModelAndView("/home/reports/discrepancy");
		if (filterRoom == null)
			filterRoom = "";
		if (optDate == null)
			optDate = "1";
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
		mv.addObject("filterRoom", filterRoom);
		mv.addObject("filterSection", filterSection);
		mv.addObject("filterUser", filterUser);
		mv.addObject("reportDiscrepancyActive", Boolean.TRUE);
		DateTime dateTime = new DateTime();
		Map<Long, Object> criteriaFiltro = new HashMap<>();
		// Builds the date window as epoch millis under DATE_TIME_GE and DATE_TIME_LE. "0" is
		// yesterday and "1" is today, each running from one midnight to the next; at 14:30 on day
		// D, "1" gives GE = D 00:00 and LE = D+1 00:00. "2" uses the typed dates, and any other
		// value matches no case, so no date bound is set.
		switch (optDate) {
		case "0":
			criteriaFiltro.put(ADiscrepancyCriteria.DATE_TIME_LE, dateTime
					.withTimeAtStartOfDay().getMillis());
			criteriaFiltro.put(ADiscrepancyCriteria.DATE_TIME_GE, dateTime
					.plusDays(-1).withTimeAtStartOfDay().getMillis());
			break;
		case "1":
			criteriaFiltro.put(ADiscrepancyCriteria.DATE_TIME_LE, dateTime
					.plusDays(1).withTimeAtStartOfDay().getMillis());
			criteriaFiltro.put(ADiscrepancyCriteria.DATE_TIME_GE, dateTime
					.withTimeAtStartOfDay().getMillis());
			break;
		case "2":
			// Option "2" with neither date given sets only an upper bound at today's midnight, so
			// every record before today matches.
			if (filterDateS == null && filterDateF == null) {
				criteriaFiltro.put(ADiscrepancyCriteria.DATE_TIME_LE, dateTime
						.withTimeAtStartOfDay().getMillis());
				break;
			}
			// An end date before tomorrow's midnight is stretched to 23:59:59 of that day so the
			// whole day is included. An end date of tomorrow or later is flagged and replaced by
			// today's midnight.
			if (filterDateF != null) {
				if (filterDateF.getMillis() < dateTime.plusDays(1)
						.withTimeAtStartOfDay().getMillis())
					criteriaFiltro.put(ADiscrepancyCriteria.DATE_TIME_LE,
							filterDateF.withHourOfDay(23).withMinuteOfHour(59)
									.withSecondOfMinute(59).getMillis());
				else {
					mv.addObject("dateFinishInvalid", Boolean.TRUE);
					criteriaFiltro.put(ADiscrepancyCriteria.DATE_TIME_LE,
							dateTime.withTimeAtStartOfDay().getMillis());
				}
			}
			// A start after today's midnight is flagged and the filter falls back to today's
			// window, overwriting any upper bound set above, and the option shown becomes "1". A
			// start at or before today's midnight is used as the lower bound as given.
			if (filterDateS != null) {
				if (filterDateS.getMillis() > dateTime
						.withTimeAtStartOfDay().getMillis()) {
					mv.addObject("dateStartInvalid", Boolean.TRUE);
					criteriaFiltro.put(ADiscrepancyCriteria.DATE_TIME_LE,
							dateTime.plusDays(1).withTimeAtStartOfDay()
									.getMillis());
					criteriaFiltro.put(ADiscrepancyCriteria.DATE_TIME_GE,
							dateTime.withTimeAtStartOfDay().getMillis());
					optDate = "1";
				} else
					criteriaFiltro.put(ADiscrepancyCriteria.DATE_TIME_GE,
							filterDateS.getMillis());
			}
			// Checked last so that a reversed range overrides both bounds set above with today's
			// window; for start D and end D-2 the query covers today, not the typed days.
			if (filterDateS != null && filterDateF != null
					&& filterDateS.getMillis() > filterDateF.getMillis()) {
				mv.addObject("dateRangeInvalid", Boolean.TRUE);
				criteriaFiltro.put(ADiscrepancyCriteria.DATE_TIME_LE, dateTime
						.plusDays(1).withTimeAtStartOfDay().getMillis());
				criteriaFiltro.put(ADiscrepancyCriteria.DATE_TIME_GE, dateTime
						.withTimeAtStartOfDay().getMillis());
				optDate = "1";
			}
			break;
		}
		// fim do filtro de data
		if (!filterRoom.isEmpty()) {
			// Room numbers are comma separated and matched after trimming. Only the
			// first match per number is kept, and unknown numbers are skipped.
			String[] roomNumber = filterRoom.split(",");
			List<JRoom> listJRoomAll = new ArrayList<>();
			JRoomService roomService = JServiceLocator.getRoomService();
			for (int i = 0; i < roomNumber.length; i++) {
				Map<Long, Object> criteria = new HashMap<>();
				criteria.put(ARoomCriteria.ROOM_NUMBER_EQ, roomNumber[i].trim());
				List<JRoom> listRoom = roomService.readByCriteria(criteria);
				if (listRoom.size() > 0)
					listJRoomAll.add(listRoom.get(0));
			}
			// Ids follow the typed order, so a number typed twice adds its id twice.
			if (listJRoomAll.size() > 0) {
				Long room[] = new Long[listJRoomAll.size()];
				for (int i = 0; i < listJRoomAll.size(); i++) {
					room[i] = listJRoomAll.get(i).getId();
				}
				criteriaFiltro.put(ADiscrepancyCriteria.ROOM_FK_IN, room);
			} else {
				// nenhum quarto encontrado: filtra por id 0 para nao retornar resultados
				Long room[] = new Long[1];
				room[0] = 0L;
				criteriaFiltro.put(ADiscrepancyCriteria.ROOM_FK_IN, room);
			}
		}
		// Section and user arrays are put even when absent; how a null array is read is left to
		// the discrepancy service.
		criteriaFiltro.put(ADiscrepancyCriteria.HOTEL_SECTION_FK_IN,
				filterSection);
		criteriaFiltro.put(ADiscrepancyCriteria.USER_FK_IN, filterUser);
		// consulta discrepancia com o filtro de data
		List<JDiscrepancy> listDiscrepancy = JServiceLocator.getDiscrepancyService().readByCriteria(criteriaFiltro);
		mv.addObject("listDiscrepancy", listDiscrepancy);
		// Saved for the PDF endpoints, replacing the list from any earlier read() in this session.
		session.setAttribute(LIST_DISCREPANCY, listDiscrepancy);
		// consulta todas as JHotelSection
		List<JHotelSection> listJHotelSection = new ArrayList<>();
		// An empty criteria map loads every hotel section for the filter choices.
		Map<Long, Object> criteria = new HashMap<>();
		listJHotelSection = JServiceLocator.getHotelSectionService()
				.readByCriteria(criteria);
		mv.addObject("listJHotelSection", listJHotelSection);
		// consulta os usuarios camareiras
		List<JUser> listJUsers = new ArrayList<>();
		// A fresh map is used for the maid query, so the date and room criteria above do not carry
		// into it.
		criteriaFiltro = new HashMap<>();
		criteriaFiltro.put(AUserCriteria.ROLE_FK_EQ, JRole.ROOM_MAID);
		listJUsers = JServiceLocator.getUserService().readByCriteria(
				criteriaFiltro);
		mv.addObject("listJUsers", listJUsers);
		mv.addObject("currentDateJSP", DateTime.now());
		// Added last because the date checks above may have switched the option to "1".
		mv.addObject("optDate", optDate);
		return mv;
	}

	/**
	 * Returns the shared print page, which loads the PDF from the path given in
	 * streamResourcePath.
	 */
	@RequestMapping(value = "/relatorio/discrepancia/print", method = RequestMethod.GET)
	public ModelAndView print() {
		ModelAndView mv = new ModelAndView("/home/reports/print");
		mv.addObject("title", "Relatório | Discrepâncias");
		mv.addObject("streamResourcePath", "/relatorio/discrepancia-pdf");
		return mv;
	}

	@RequestMapping(value = "/relatorio/discrepancia-pdf", method = RequestMethod.GET)
	public void streamPdf(HttpServletResponse response, HttpSession session)
			throws Exception {
		Map parameters = new HashMap<>();

		List<JHotelUnit> listJHotelUnit = new ArrayList<>();
		Map<Long, Object> criteria = new HashMap<>();
		listJHotelUnit = JServiceLocator.getHotelUnitService()
				.readByCriteria(criteria);
		// The first unit in the service result supplies the header name; with no units this get(0)
		// throws and no PDF is written.
		JHotelUnit unit = listJHotelUnit.get(0);
		parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());

		URL logoUrl = getClass().getClassLoader()
				.getResource("reports/todo-logo.png");
		// The logo must be on the classpath. ImageIO.read rejects a null URL.
		BufferedImage logoBuffered = ImageIO.read(logoUrl);
		parameters.put("LOGO", logoBuffered);
		// Loads the compiled report from the classpath; its rows come from the bean data source
		// built below.
		JasperReport report = (JasperReport) JRLoader.loadObject(getClass()
				.getClassLoader()
				.getResource(
						"reports/discrepancy/todo_discrepancy_report.jasper"));

		List<JDiscrepancy> listDiscrepancy = (List<JDiscrepancy>) session
				.getAttribute(LIST_DISCREPANCY);
		// A missing session list, as when read() has not run yet, gives an empty report instead of
		// failing.
		if (listDiscrepancy == null) listDiscrepancy = new ArrayList<>();

		// Sorts the stored list in place, newest onlyDate first and ties by room number ascending.
		// Records dated 5 and 3 come out 5 then 3, and two records dated 5 for rooms 101 and 102
		// come out 101 then 102. Because this is the same object held in the session, the session
		// list keeps this order afterwards.
		Collections.sort(listDiscrepancy, new Comparator<JDiscrepancy>() {
			@Override
			public int compare(JDiscrepancy s1, JDiscrepancy s2) {
				int i = Long.compare(s2.getOnlyDate(), s1.getOnlyDate());
				if (i == 0)
					i = s1.getRoom().getNumber()
							.compareTo(s2.getRoom().getNumber());
				return i;
			}
		});

		JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(
				listDiscrepancy);
		JasperPrint print = JasperFillManager.fillReport(report, parameters,
				beanCollectionDataSource);

		// The whole PDF is built in memory before any byte is written to the response.
		byte[] pdf = JasperExportManager.exportReportToPdf(print);

		response.setContentType("application/pdf");
		response.getOutputStream().write(pdf);
	}
	@RequestMapping(value = "/relatorio/discrepancia/print-total", method = RequestMethod.GET)
	public ModelAndView printTotal() {
		ModelAndView mv = new ModelAndView("/home/reports/print");
		mv.addObject("title", "Relatório | Totais de Discrepância");
		mv.addObject("streamResourcePath", "/relatorio/discrepancia-pdf-total");
		return mv;
	}
	/**
	 * Only the count of the stored list is passed, with no row data source. A missing session list
	 * counts as empty.
	 */
	@RequestMapping(value = "/relatorio/discrepancia-pdf-total", method = RequestMethod.GET)
	public void streamPdfTotal(HttpServletResponse response, HttpSession session)
			throws Exception {
		Map parameters = new HashMap<>();
		
		List<JHotelUnit> listJHotelUnit = new ArrayList<>();
		Map<Long, Object> criteria = new HashMap<>();
		listJHotelUnit = JServiceLocator.getHotelUnitService()
				.readByCriteria(criteria);
		JHotelUnit unit = listJHotelUnit.get(0);
		parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());
		URL logoUrl = getClass().getClassLoader()
				.getResource("reports/todo-logo.png");
		BufferedImage logoBuffered = ImageIO.read(logoUrl);
		parameters.put("LOGO", logoBuffered);
		
		List<JDiscrepancy> listDiscrepancy = (List<JDiscrepancy>) session
				.getAttribute(LIST_DISCREPANCY);
		if (listDiscrepancy == null) listDiscrepancy = new ArrayList<>();
		// The total is the row count of the stored list, whatever filters produced it.
		parameters.put("TOTAL_DISCREPANCY", listDiscrepancy.size());
			
		JasperReport report = (JasperReport) JRLoader.loadObject(getClass()
				.getClassLoader()
				.getResource(
						"reports/discrepancy/todo_total-discrepancy_report.jasper"));
		JasperPrint print = JasperFillManager.fillReport(report, parameters);

		byte[] pdf = JasperExportManager.exportReportToPdf(print);

		response.setContentType("application/pdf");
		response.getOutputStream().write(pdf);
	}
}
