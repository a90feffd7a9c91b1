/*
 * Spring MVC controller for the lost-and-found report. `read` turns the request filters (date
 * option, date range, room numbers, sections, users) into a criteria map keyed by
 * `ALostAndFoundCriteria` constants, fetches the matching records and renders the report page. It
 * also stores that same list in the HTTP session under `LIST_LOST_AND_FOUND`. The print pages
 * embed `streamPdf` or `streamPdfTotal`, which read the list back from the session and fill
 * compiled Jasper templates, so the PDFs always reflect the last search made by that session.
 * `alterObservation` edits one record and redirects back to the report with the original query
 * string.
 */
package com.obroro.todohotelweb.controller.report;

import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JLostAndFound;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ALostAndFoundCriteria;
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
import javax.servlet.http.HttpServletRequest;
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
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller // (0) Define a classe como controller
public class JRepLostAndFoundController {

	/**
	 * Session key shared between `read`, which writes the filtered list, and both PDF streams,
	 * which read it; changing it in one place without the others leaves the PDFs empty.
	 */
	private final String LIST_LOST_AND_FOUND = "sessionVar01";

	/**
	 * The parameters are bound by name from the query string; any of them may be absent and arrive
	 * as null.
	 */
	@RequestMapping(value = { "/relatorio/achados-e-perdidos" }, method = RequestMethod.GET) // (1) Mapeia o caminho
																							// "/relatorio/achados-e-perdidos"
																							// e o método para GET
	public ModelAndView read(String filterDateS_String, String filterDateF_String, String filterRoom, String optDate,
			Long filterSection[], Long filterUser[], HttpServletRequest request, HttpSession session) throws Exception { // (2)
																															// Chama
																															// a
																															// função
																															// e
																															// retorna
																															// um
																															// ModelAndView

		ModelAndView mv = new ModelAndView("/home/reports/lost_and_found"); // (3) Instancia objeto mv de
																									// ModelAndView e
																									// indica
																									// "lost_and_found"
																									// como a JSP a ser
																									// chamada

		if (filterRoom == null) {
			// An empty room filter means no room restriction, since the room block below runs only
			// for a non-empty string.
			filterRoom = "";
		}
		// Without an explicit option the report defaults to case "1", today's records.
		if (optDate == null) {
			optDate = "1";
		}

		// filtros por data
		DateTime filterDateS = null;
		DateTime filterDateF = null;

		// conversão da data de String para DateTime
		if (filterDateS_String != null) {
			// The parsed dates are put in the model only when a string was sent, so the JSP can
			// tell "not given" from "given".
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
		mv.addObject("reportLostAndFoundActive", Boolean.TRUE);

		// instância do tempo atual
		DateTime dateTime = new DateTime();
		// INICIO filtro por opção de data
		// instancia map do filtro
		Map<Long, Object> criteriaFiltro = new HashMap<Long, Object>();

		// Each case sets a millisecond window, `DATE_TIME_GE` and `DATE_TIME_LE`, taken from the
		// server's current time; an unknown `optDate` value leaves the window unset.
		switch (optDate) {
		// Yesterday: if now is 15:30 on day D, then GE is D-1 at 00:00 and LE is D at 00:00.
		case "0":
			criteriaFiltro.put(ALostAndFoundCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
			criteriaFiltro.put(ALostAndFoundCriteria.DATE_TIME_GE,
					dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());
			break;

		// Today: GE is D at 00:00 and LE is D+1 at 00:00, so it covers the whole current day.
		case "1":
			criteriaFiltro.put(ALostAndFoundCriteria.DATE_TIME_LE,
					dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
			criteriaFiltro.put(ALostAndFoundCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis());
			break;

		// Custom range; each bound is checked on its own, and later checks overwrite earlier keys
		// in the map.
		case "2":
			// caso nenhuma data tenha sido escolhida
			if (filterDateS == null && filterDateF == null) {
				// With neither date given, only an upper bound of today at 00:00 is set, so all
				// records before today match.
				criteriaFiltro.put(ALostAndFoundCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
				break;
			}
			// caso uma data final tenha sido escolhida
			if (filterDateF != null) {
				// caso a data seja válida (até hoje)
				if (filterDateF.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
					// A valid end date is stretched to 23:59:59 of that day, so the whole chosen
					// day is included; an end date from tomorrow on is flagged and replaced by
					// today at 00:00.
					criteriaFiltro.put(ALostAndFoundCriteria.DATE_TIME_LE, filterDateF.withHourOfDay(23)
							.withMinuteOfHour(59).withSecondOfMinute(59).getMillis());
				} else {

					mv.addObject("dateFinishInvalid", Boolean.TRUE);
					criteriaFiltro.put(ALostAndFoundCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
				}
			}
			// caso uma data inicial tenha sido escolhida
			if (filterDateS != null) {
				// caso a data inicial seja válida
				if (filterDateS.getMillis() <= dateTime.withTimeAtStartOfDay().getMillis()) {
					// The start date is valid only up to today at 00:00; it is used as given, with
					// no time adjustment.
					criteriaFiltro.put(ALostAndFoundCriteria.DATE_TIME_GE, filterDateS.getMillis());
				} else {
					// An invalid start date overwrites both bounds with today's window and
					// switches the displayed option back to "1", discarding any end date set
					// above.
					mv.addObject("dateStartInvalid", Boolean.TRUE);
					criteriaFiltro.put(ALostAndFoundCriteria.DATE_TIME_LE,
							dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
					criteriaFiltro.put(ALostAndFoundCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis());
					optDate = "1";
				}
			}
			// A start after the end, for example start D and end D-2, also falls back to today's
			// window; this check runs last, so its bounds win.
			if (filterDateS != null && filterDateF != null && filterDateS.getMillis() > filterDateF.getMillis()) {
				mv.addObject("dateRangeInvalid", Boolean.TRUE);
				criteriaFiltro.put(ALostAndFoundCriteria.DATE_TIME_LE,
						dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
				criteriaFiltro.put(ALostAndFoundCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis());
				optDate = "1";
			}
			break;
		}

		// FIM filtro por opção de data

		if (!filterRoom.isEmpty()) {
			// The comma-separated room numbers are looked up one at a time, so "101, 102" becomes
			// two queries for "101" and "102" after trimming.
			String[] roomNumber = filterRoom.split(",");
			List<JRoom> listJRoomAll = new ArrayList<>();
			JRoomService roomService = JServiceLocator.getRoomService();
			for (int i = 0; i < roomNumber.length; i++) {
				Map<Long, Object> criteria = new HashMap<Long, Object>();
				criteria.put(ARoomCriteria.ROOM_NUMBER_EQ, roomNumber[i].trim());
				List<JRoom> listRoom = roomService.readByCriteria(criteria);
				// Only the first room returned for each number is used, and numbers with no match
				// are skipped silently.
				if (listRoom.size() > 0) {
					listJRoomAll.add(listRoom.get(0));
				}
			}
			if (listJRoomAll.size() > 0) {
				Long[] room = new Long[listJRoomAll.size()];
				for (int i = 0; i < listJRoomAll.size(); i++) {
					room[i] = listJRoomAll.get(i).getId();
				}
				criteriaFiltro.put(ALostAndFoundCriteria.ROOM_FK_IN, room);
			} else {
				// When no typed number matched a room, the room filter is kept with the single id
				// 0 instead of being dropped, so the search does not widen to all rooms.
				Long[] room = new Long[1];
				room[0] = 0L;
				criteriaFiltro.put(ALostAndFoundCriteria.ROOM_FK_IN, room);
			}
		}

		// filtro por setor
		criteriaFiltro.put(ALostAndFoundCriteria.HOTEL_SECTION_FK_IN, filterSection);

		// filtro por usuário
		criteriaFiltro.put(ALostAndFoundCriteria.USER_FK_IN, filterUser);

		// listando todos os Lost/Found de acordo com o critério definido
		List<JLostAndFound> listLostAndFound = JServiceLocator.getLostAndFoundService().readByCriteria(criteriaFiltro);
		// The same list feeds both the page and the session copy used by the PDF endpoints.
		mv.addObject("listLostAndFounds", listLostAndFound);

		// atribuindo sessionVar01 o valor de listLostAndFound
		session.setAttribute(LIST_LOST_AND_FOUND, listLostAndFound);

		// listando todos os setores
		List<JHotelSection> listJHotelSection = new ArrayList<>();
		Map<Long, Object> criteria = new HashMap<Long, Object>();
		listJHotelSection = JServiceLocator.getHotelSectionService().readByCriteria(criteria);
		mv.addObject("listJHotelSection", listJHotelSection);

		// listando todos os Usuários com o papel de camareira
		List<JUser> listJUsers = new ArrayList<>();
		// The map is reused for the user query after the lost-and-found search has consumed it;
		// its earlier contents are discarded.
		criteriaFiltro = new HashMap<Long, Object>();
		// The user filter options list only users whose role is `ROOM_MAID`.
		criteriaFiltro.put(AUserCriteria.ROLE_FK_EQ, JRole.ROOM_MAID);
		listJUsers = JServiceLocator.getUserService().readByCriteria(criteriaFiltro);
		mv.addObject("listJUsers", listJUsers);

		// data para filtro
		mv.addObject("currentDateJSP", DateTime.now());

		// adiciona query na mv
		mv.addObject("handlerQuery", request.getQueryString());
		// adionando a data opt escolhida
		mv.addObject("optDate", optDate);

		return mv; // (4) Retorna o ModelAndView O spring localiza o JSP correto com base no
					// viewName
	}

	/**
	 * Saves a new observation on one record, then redirects to the report URL rebuilt from
	 * `handlerQuery`, which `read` put in the model, so the user returns to the same filters.
	 */
	@RequestMapping(value = { "/relatorio/achados-e-perdidos/alterar-observacao" }, method = RequestMethod.POST)
	public ModelAndView alterObservation(Long lostAndFoundId, String lostAndFoundObservation,
			RedirectAttributes redirectAttributes, String handlerQuery) throws Exception {
		// instanciando objeto mv de ModelAndView redirecionando para o relatório
		// de achados e perdidos
		ModelAndView mv = new ModelAndView("redirect:/relatorio/achados-e-perdidos?" + handlerQuery);

		// add redirect att
		redirectAttributes.addFlashAttribute("observationChanged", Boolean.TRUE);

		// instanciando objeto de achados e perdidos (a ser alterado)
		// aplica alterações
		JLostAndFound jLostAndFound = JServiceLocator.getLostAndFoundService().readById(lostAndFoundId);
		// The record is loaded first, so only the observation changes; a missing id would give
		// null here and the update would not happen.
		jLostAndFound.setObservation(lostAndFoundObservation);
		JServiceLocator.getLostAndFoundService().update(jLostAndFound);

		return mv; // (4) Retorna o ModelAndView O spring redireciona com base no
					// viewName
	}

	////////////////////////////REPORTS///////////////////////////////////////////

	@RequestMapping(value = { "/relatorio/achados-e-perdidos/print" }, method = RequestMethod.GET)
	public ModelAndView print() {

		// Wrapper page only; the PDF itself comes from the URL in `streamResourcePath`.
		ModelAndView mv = new ModelAndView("/home/reports/print"); // (3) Instancia objeto mv de ModelAndView e indica
																	// "print" como a JSP a ser chamada

		mv.addObject("title", "Relatório | Achados e Perdidos"); // (4) Adiciona um objeto à mv para acessar seu valor
																	// na JSP

		mv.addObject("streamResourcePath", "/relatorio/achados-e-perdidos-pdf"); // (5) Este atributo serve para
																					// acessar a JSP um metodo
																					// streamPdf do controller

		return mv; // (8) Retorna o ModelAndView O spring localiza o JSP correto com base no
					// viewName
	}

	/**
	 * Builds the detailed PDF from the session list stored by `read`; without an earlier search in
	 * this session the report is filled with no rows.
	 */
	@RequestMapping(value = { "/relatorio/achados-e-perdidos-pdf" }, method = RequestMethod.GET)
	public void streamPdf(HttpServletResponse response, HttpSession session) throws Exception {
		// Raw `Map` because Jasper takes heterogeneous parameter values: a `String` for
		// `HOTEL_UNIT`, an image for `LOGO`.
		Map parameters = new HashMap<>();

		// hotel unit
		List<JHotelUnit> listJHotelUnit = new ArrayList<>();
		Map<Long, Object> criteria = new HashMap<Long, Object>();
		listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
		// The first hotel unit returned is taken as the report header; an empty result would make
		// `get(0)` throw.
		JHotelUnit unit = listJHotelUnit.get(0);

		parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());

		// logo
		URL logoUrl = getClass().getClassLoader().getResource("reports/todo-logo.png");
		// The logo is loaded from the classpath on every request and handed to the template as a
		// `BufferedImage`.
		BufferedImage logoBuffered = ImageIO.read(logoUrl);
		parameters.put("LOGO", logoBuffered);

		// hotel unit
		parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());

		// The template is a precompiled `.jasper` file loaded from the classpath, so no
		// compilation happens per request.
		JasperReport report = (JasperReport) JRLoader.loadObject(getClass().getClassLoader()
				.getResource("reports/lost_and_found/todo_lost-and-found_report.jasper"));

		// pegando a lista de achados e perdidos da sessao
		List<JLostAndFound> listLostAndFound = (List<JLostAndFound>) session.getAttribute(LIST_LOST_AND_FOUND);
		// The session list is copied before sorting, so the page's stored list keeps its original
		// order.
		listLostAndFound = listLostAndFound == null ? new ArrayList<>() : new ArrayList<>(listLostAndFound);
		Collections.sort(listLostAndFound, new Comparator<JLostAndFound>() {
			@Override
			public int compare(JLostAndFound s1, JLostAndFound s2) {
				// Newest first: the arguments are swapped, so a ticket created later sorts ahead
				// of an earlier one.
				int i = Long.compare(s2.getCleaningTicket().getCreatedTime(), s1.getCleaningTicket().getCreatedTime());
				if (i == 0) {
					// Records from the same ticket time are ordered by the natural ascending order
					// of the room number; a record without a cleaning ticket or room would throw
					// here.
					i = s1.getRoom().getNumber().compareTo(s2.getRoom().getNumber());
				}
				return i;
			}
		});

		// Each bean in the sorted list becomes one report row, read through its getters by field
		// name.
		JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(listLostAndFound);

		JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);

		// The whole PDF is built in memory before any byte is written to the response.
		byte[] pdf = JasperExportManager.exportReportToPdf(print);

		// The content type is set before writing the body, so the browser or embedding page shows
		// it as a PDF.
		response.setContentType("application/pdf");

		response.getOutputStream().write(pdf);

	}

	/**
	 * Same wrapper as `print`, pointed at the totals PDF.
	 */
	@RequestMapping(value = { "/relatorio/achados-e-perdidos/print-total" }, method = RequestMethod.GET)
	public ModelAndView printTotal() {

		ModelAndView mv = new ModelAndView("/home/reports/print"); // (3) Instancia objeto mv de ModelAndView e indica
																	// "print" como a JSP a ser chamada

		mv.addObject("title", "Relatório | Totais de Achados e Perdidos"); // (4) Adiciona um objeto à mv para acessar
																			// seu valor na JSP

		mv.addObject("streamResourcePath", "/relatorio/achados-e-perdidos-pdf-total"); // (5) Este atributo serve para
																						// acessar a JSP um metodo
																						// streamPdfTotal do controller

		return mv; // (8) Retorna o ModelAndView O spring localiza o JSP correto com base no
					// viewName
	}

	/**
	 * Totals variant: only the count of the session list is passed, and the template is filled
	 * without a data source.
	 */
	@RequestMapping(value = { "/relatorio/achados-e-perdidos-pdf-total" }, method = RequestMethod.GET)
	public void streamPdfTotal(HttpServletResponse response, HttpSession session) throws Exception {
		Map parameters = new HashMap<>();

		// hotel unit
		List<JHotelUnit> listJHotelUnit = new ArrayList<>();
		Map<Long, Object> criteria = new HashMap<Long, Object>();
		listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
		JHotelUnit unit = listJHotelUnit.get(0);

		parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());

		// logo
		URL logoUrl = getClass().getClassLoader().getResource("reports/todo-logo.png");
		BufferedImage logoBuffered = ImageIO.read(logoUrl);
		parameters.put("LOGO", logoBuffered);

		// pegando a lista de achados e perdidos da sessao para o total
		List<JLostAndFound> listLostAndFound = (List<JLostAndFound>) session.getAttribute(LIST_LOST_AND_FOUND);
		// With no earlier search in this session, the total reported is 0 rather than an error.
		if (listLostAndFound == null) listLostAndFound = new ArrayList<>();
		// The count is the size of the last filtered list, so it follows whatever filters `read`
		// last applied.
		parameters.put("TOTAL_LOST_AND_FOUND", listLostAndFound.size());

		JasperReport report = (JasperReport) JRLoader.loadObject(getClass().getClassLoader()
				.getResource("reports/lost_and_found/todo_total-lost-and-found_report.jasper"));

		// No data source is passed, so the template can draw only on parameters such as the logo,
		// unit name and total.
		JasperPrint print = JasperFillManager.fillReport(report, parameters);

		byte[] pdf = JasperExportManager.exportReportToPdf(print);

		response.setContentType("application/pdf");

		response.getOutputStream().write(pdf);

	}

}
