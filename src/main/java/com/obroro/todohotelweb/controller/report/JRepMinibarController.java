/*
 * Web controller for the minibar replacement report. read turns request filters into a ticket
 * query and totals the replaced quantity per item description, split into drinks ("Bebida") and
 * food ("Comida"). It keeps the tickets, the combined item list and both totals in the HTTP
 * session. The print pages only point a viewer at the two PDF endpoints, which rebuild Jasper
 * reports from those session attributes. read must therefore run earlier in the same session
 * before either PDF has data to show.
 */
package com.obroro.todohotelweb.controller.report;

import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JMinibarChecklist;
import com.obroro.todohotelcommons.model.JMinibarChecklistTicket;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AMinibarTicketCriteria;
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
public class JRepMinibarController {
	
	/**
	 * Session keys shared between read and the PDF endpoints; the ticket PDF reads this one, and
	 * the totals PDF reads the next three.
	 */
	private final String LIST_MINIBAR_CHECKLIST_TICKET = "sessionVar01";
	private final String LIST_MINIBAR_CHECKLIST_ALL =  "sessionVar02";
	private final String TOTAL_DRINK = "sessionVar03";
	private final String TOTAL_FOOD = "sessionVar04";

	/**
	 * Filter values arrive as request parameters bound by name, and any of them may be absent
	 * (null). The chosen values are echoed into the model so the page can redisplay them next to
	 * the results.
	 */
	@RequestMapping(value = "/relatorio/frigobar", method = RequestMethod.GET)
	public ModelAndView read(String filterDateS_String, String filterDateF_String, String filterRoom, String[] filterItem, Long[] filterUser, String optDate, Long[] filterSection, Long[] filterRoomType, Boolean hasProvidadeCheckout, HttpSession session) throws Exception {
		ModelAndView mv = new ModelAndView("/home/reports/minibar");
		
		// An empty room filter means no room criterion is added at all (see the isEmpty check
		// further down).
		if (filterRoom == null) {
			filterRoom = "";
		}
		
		// With no option chosen, the window defaults to today, from this midnight to the next.
		if (optDate == null) {
			optDate = "1";
		}
		
		DateTime filterDateS = null;
		DateTime filterDateF = null;
		
		if (filterDateS_String != null) {
			// The parsed start date is kept both for the range checks below and for redisplay.
			filterDateS = JDateUtils.parseValidDateTime(filterDateS_String);
			mv.addObject("filterDateS", filterDateS);
		}
		
		if (filterDateF_String != null) {
			filterDateF = JDateUtils.parseValidDateTime(filterDateF_String);
			mv.addObject("filterDateF", filterDateF);
		}

		mv.addObject("filterItem", filterItem);
		mv.addObject("filterRoom", filterRoom);
		mv.addObject("filterUser", filterUser);
		mv.addObject("filterSection", filterSection);
		mv.addObject("filterRoomType", filterRoomType);
		mv.addObject("hasProvidadeCheckout", hasProvidadeCheckout);
		
		mv.addObject("reportMinibarActive", true);
		
		DateTime dateTime = new DateTime();
		
		//critérios de filtros
		Map<Long, Object> criteriaFiltro = new HashMap<>();
		
		
		// Each case writes inclusive bounds as epoch millis. For example, at 14:00 on day D, "0"
		// gives D-1 00:00 to D 00:00 and "1" gives D 00:00 to D+1 00:00. Any other value adds no
		// date criterion.
		switch (optDate) {
			case "0"://de ontem até a meia noite deste dia
				criteriaFiltro.put(AMinibarTicketCriteria.DATE_CREATED_LE, dateTime.withTimeAtStartOfDay().getMillis());
				criteriaFiltro.put(AMinibarTicketCriteria.DATE_CREATED_GE, dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());
				break;
			case "1"://desta meia noite até a próxima meia noite
				criteriaFiltro.put(AMinibarTicketCriteria.DATE_CREATED_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
				criteriaFiltro.put(AMinibarTicketCriteria.DATE_CREATED_GE, dateTime.withTimeAtStartOfDay().getMillis());		
				break;
			case "2"://area de filtros determinada pelo usuário.
				// With both dates blank, only an upper bound of today's midnight is set, so every
				// ticket created up to the start of today qualifies.
				if (filterDateS == null && filterDateF == null) {//caso o filtro de data inicial e final estja vazio até o dia atual.
					criteriaFiltro.put(AMinibarTicketCriteria.DATE_CREATED_LE, dateTime.withTimeAtStartOfDay().getMillis());
				} else {
					if (filterDateF != null) {
						// An end date before tomorrow's midnight is accepted and stretched to
						// 23:59:59 of that day so the whole day is included. A later end date is
						// flagged and capped at today's midnight.
						if (filterDateF.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
							criteriaFiltro.put(AMinibarTicketCriteria.DATE_CREATED_LE, filterDateF.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).getMillis());
						} else {
							mv.addObject("dateFinishInvalid", true);
							criteriaFiltro.put(AMinibarTicketCriteria.DATE_CREATED_LE, dateTime.withTimeAtStartOfDay().getMillis());
						}						
					}
				
					if (filterDateS != null) {
						// A start date after today's midnight is flagged, and both bounds are
						// reset to today's window. This overwrites any upper bound set by the
						// end-date branch above. A start date exactly at today's midnight still
						// passes.
						if (filterDateS.getMillis() > dateTime.withTimeAtStartOfDay().getMillis()) {//caso a data de inicio for maior que a data atual
							mv.addObject("dateStartInvalid", true);
							criteriaFiltro.put(AMinibarTicketCriteria.DATE_CREATED_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
							criteriaFiltro.put(AMinibarTicketCriteria.DATE_CREATED_GE, dateTime.withTimeAtStartOfDay().getMillis());
							optDate = "1";//forçar filtro desta meia noite até a próxima meia noite
						}else{
							criteriaFiltro.put(AMinibarTicketCriteria.DATE_CREATED_GE, filterDateS.getMillis());
						}
					}
					
					// Checks the dates as parsed, not the adjusted bounds. An inverted range
					// replaces both bounds with today's window and, like the start-date fallback,
					// switches optDate so the page shows the window actually applied.
					if (filterDateS != null && filterDateF != null && filterDateS.getMillis() > filterDateF.getMillis()) {//caso a data de fim for menor que a data inicial
						mv.addObject("dateRangeInvalid", true);//mandar para a página o parâmetro
						criteriaFiltro.put(AMinibarTicketCriteria.DATE_CREATED_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
						criteriaFiltro.put(AMinibarTicketCriteria.DATE_CREATED_GE, dateTime.withTimeAtStartOfDay().getMillis());
						optDate = "1";//forçar filtro desta meia noite até a próxima meia noite
					}
				}
				break;
		}

		//critérios lista de itens
		criteriaFiltro.put(AMinibarTicketCriteria.ITEM_ILIKE_GROUP, filterItem);
		
		if (!filterRoom.isEmpty()) {
	    	// Numbers are split on commas and trimmed, so the text between commas without its
	    	// spaces is what gets looked up.
	    	String[] roomNumber = filterRoom.split(",");
		    
	    	
	    	List<JRoom> listJRoomAll = new ArrayList<>();
	    	JRoomService roomService = JServiceLocator.getRoomService();
	    	
	    	// Each number is queried on its own, and only the first matching room is kept. Numbers
	    	// that match nothing are silently dropped, so "101, 999" filters on room 101 alone if
	    	// 999 does not exist.
	    	for (int i=0; i<roomNumber.length;i++) {
	    		Map<Long, Object> criteria = new HashMap<>();
	    		criteria.put(ARoomCriteria.ROOM_NUMBER_EQ, roomNumber[i].trim());
	    		List<JRoom> listRoom;
	    		
    			listRoom = roomService.readByCriteria(criteria);
    			if (listRoom.size() >0) listJRoomAll.add(listRoom.get(0));	   		
	    	}
	    	
	    	
	    	if (listJRoomAll.size() > 0) 
	    	{
	    		Long [] room = new  Long[listJRoomAll.size()];

	    		for (int i=0; i < listJRoomAll.size();i++) {
	    			room[i] = listJRoomAll.get(i).getId();
	    		}
	    			    	
				criteriaFiltro.put(AMinibarTicketCriteria.ROOM_FK_IN, room);	   		
	    	} else {
	    		// When no number matched, the room criterion is still set, with the single id 0,
	    		// rather than left out, so the filter the user typed is not simply ignored.
	    		Long [] room = new  Long[1];
	    		room[0]=0L;
	    		criteriaFiltro.put(AMinibarTicketCriteria.ROOM_FK_IN, room);	   		
	    	}		        
			        
		}
		
		//critério setor, user, tipo de quarto.
		criteriaFiltro.put(AMinibarTicketCriteria.HOTEL_SECTION_FK_IN, filterSection);
		criteriaFiltro.put(AMinibarTicketCriteria.USER_FK_IN, filterUser);
		criteriaFiltro.put(AMinibarTicketCriteria.ROOM_TYPE_FK_IN, filterRoomType);
		// Only an explicit true adds the checkout condition; null and false both leave it out.
		if (hasProvidadeCheckout != null && hasProvidadeCheckout.equals(true)) {
			criteriaFiltro.put(AMinibarTicketCriteria.HAS_PROVIDED_CHECKOUT_EQ, true);
		}

		// These tickets feed both the on-page list and the per-item sums below, and they are the
		// same list the ticket PDF later reads from the session.
		List<JMinibarChecklistTicket> listMinibarChecklistTicket = JServiceLocator.getMinibarTicketService().readByCriteria(criteriaFiltro);
		mv.addObject("listMinibarChecklistTickets", listMinibarChecklistTicket);
		
		//preencher a sessão com os dados dos itens
		session.setAttribute(LIST_MINIBAR_CHECKLIST_TICKET, listMinibarChecklistTicket);
		
		//Lista de seções para o select dos filtros.
		List<JHotelSection> listJHotelSection = new ArrayList<>();
		// An empty map is used here to read all sections, while later reads pass null instead.
		Map<Long, Object> criteria = new HashMap<>();
		listJHotelSection = JServiceLocator.getHotelSectionService().readByCriteria(criteria);
		mv.addObject("listJHotelSection", listJHotelSection);
		
		//colocar as usúarios = camareira para popular o select
		List<JUser> listJUsers = new ArrayList<>(); 
		// The ticket criteria are no longer needed, so the map is replaced to query users holding
		// the room-maid role.
		criteriaFiltro = new HashMap<Long, Object>();
		criteriaFiltro.put(AUserCriteria.ROLE_FK_EQ, JRole.ROOM_MAID);
		listJUsers = JServiceLocator.getUserService().readByCriteria(criteriaFiltro);
		
		//coloca em ordem alfabética
    	Collections.sort(listJUsers, new Comparator<JUser>() {
	          @Override
	          public int compare(JUser j1, JUser j2) {
	              // Case-sensitive name order; a user without a name would make the comparison
	              // throw.
	              return j1.getName().compareTo(j2.getName());
	          }
	        }
		);
		
		mv.addObject("listJUsers", listJUsers);
		
		//lista de minibar para colocar no select
		List<JMinibarChecklist> listJMinibarChecklist = new ArrayList<>();
		listJMinibarChecklist = JServiceLocator.getMinibarChecklistService().readByCriteria(null);
		
		// coloca em ordem alfabética para o relatório
		if (listJMinibarChecklist.size() > 0) {
	    	Collections.sort(listJMinibarChecklist, new Comparator<JMinibarChecklist>() {
		          @Override
		          public int compare(JMinibarChecklist object1, JMinibarChecklist object2) {
		              // Case-insensitive ordering by upper-casing both descriptions. This order
		              // carries through to the de-duplicated list and so to the combined list
		              // stored in the session.
		              return object1.getDescription().toUpperCase().compareTo(object2.getDescription().toUpperCase());
		          }
		        }
			);
		}
	    
		mv.addObject("listJMinibarChecklist", listJMinibarChecklist);

		//lista para comidas
		List<JMinibarChecklist> listJMinibarChecklistFood = new ArrayList<>();
		
		//lista para bebidas
		List<JMinibarChecklist> listJMinibarChecklistDrink = new ArrayList<>();
		
		//lista com ambos
		List<JMinibarChecklist> listMinibarChecklistAll = new ArrayList<>();
		
		//lista sem duplicadas
		List<JMinibarChecklist> noDuplicatelistJMinibarChecklist = new ArrayList<>();
		
		
		//colocar na noDuplicatelistJMinibarChecklist somente os itens com descrição diferente
		boolean alreadyExist;
		// Keeps the first checklist entry for each exact description, comparing each entry against
		// every one kept so far. Since Collections.sort is stable, entries whose descriptions
		// differ only in case both survive, and identical descriptions keep the service's original
		// order.
		for (JMinibarChecklist jMinibarChecklist : listJMinibarChecklist) {
			if (noDuplicatelistJMinibarChecklist.isEmpty()) {
				noDuplicatelistJMinibarChecklist.add(jMinibarChecklist);
			} else {
				alreadyExist = false;
				for (JMinibarChecklist noDuplicate : noDuplicatelistJMinibarChecklist) {
					if (noDuplicate.getDescription().equals(jMinibarChecklist.getDescription())) {
						alreadyExist = true;	
					}
				}
				
				if (alreadyExist == false) {
					noDuplicatelistJMinibarChecklist.add(jMinibarChecklist);
				}
			}
			
		}
		
		// o total das seções
		Integer totalAmountOfTopicDrink = 0;
		Integer totalAmountOfTopicFood = 0;
		
		//para cada item, somar a quantidade reposta nos tickets com a mesma descrição
		for (JMinibarChecklist jMinibarChecklist : noDuplicatelistJMinibarChecklist) {
			// defaultQuantity is reused on the kept checklist objects to hold the summed
			// replacement quantity. It is reset first so items with no matching ticket show 0
			// instead of their configured default.
			int amountOfOneItem = 0;
			jMinibarChecklist.setDefaultQuantity(0);
			
			// Tickets are matched to items by description text, not by id. Topics other than
			// "Bebida" and "Comida" are left out of every list and total. Example: two "Bebida"
			// tickets for the same description with quantities 2 and 3 give defaultQuantity 5 and
			// add 5 to the drink total.
			if (jMinibarChecklist.getTopic().equals("Bebida")) {
					for (JMinibarChecklistTicket ticket : listMinibarChecklistTicket) {
						if (ticket.getDescription().equals(jMinibarChecklist.getDescription())) {
							amountOfOneItem += ticket.getReplacementQuantity();
							jMinibarChecklist.setDefaultQuantity(amountOfOneItem);
						}
					}
					
					listJMinibarChecklistDrink.add(jMinibarChecklist);
					listMinibarChecklistAll.add(jMinibarChecklist);
					// Accumulated per item so each topic total equals the sum of its items'
					// quantities.
					totalAmountOfTopicDrink += amountOfOneItem;
					
			} else if (jMinibarChecklist.getTopic().equals("Comida")) {
				for (JMinibarChecklistTicket ticket : listMinibarChecklistTicket) {
					if (ticket.getDescription().equals(jMinibarChecklist.getDescription())) {
						amountOfOneItem += ticket.getReplacementQuantity();
						jMinibarChecklist.setDefaultQuantity(amountOfOneItem);
					}
				}
				
				listJMinibarChecklistFood.add(jMinibarChecklist);
				listMinibarChecklistAll.add(jMinibarChecklist);
				totalAmountOfTopicFood += amountOfOneItem;
			}
			
			
		}
		
		//caso ja tenha algo na lista, fazer o orderBy
		if (listJMinibarChecklistFood.size() > 0) {
			
	    	// Highest quantity first for the page's food table. The combined session list holds
	    	// the same objects but keeps its alphabetical order.
	    	Collections.sort(listJMinibarChecklistFood, new Comparator<JMinibarChecklist>() {
		          @Override
		          public int compare(JMinibarChecklist object1, JMinibarChecklist object2) {
		              return object2.getDefaultQuantity().compareTo(object1.getDefaultQuantity());
		          }
		        }
			);
		}
		
		//caso ja tenha algo na lista, fazer o orderBy
		if (listJMinibarChecklistDrink.size() > 0) {
			
	    	// Same descending quantity order for the drinks table.
	    	Collections.sort(listJMinibarChecklistDrink, new Comparator<JMinibarChecklist>() {
		          @Override
		          public int compare(JMinibarChecklist object1, JMinibarChecklist object2) {
		              return object2.getDefaultQuantity().compareTo(object1.getDefaultQuantity());
		          }
		        }
			);
		}
		
		//lista de todos os itens 		
		session.setAttribute(LIST_MINIBAR_CHECKLIST_ALL, listMinibarChecklistAll);

		// buscar a lista do tipo de quartos 
		List<JRoomType> listRoomType = new ArrayList<>();
		// Room types for the filter select; null criteria is passed as the other list reads here
		// do.
		listRoomType = JServiceLocator.getRoomTypeService().readByCriteria(null);
		mv.addObject("listRoomType", listRoomType);
		
		//lista para criar o relatório
		mv.addObject("listJMinibarChecklistFood", listJMinibarChecklistFood);
		mv.addObject("listJMinibarChecklistDrink", listJMinibarChecklistDrink);
		
		//preenchendo o total
		mv.addObject("totalAmount", totalAmountOfTopicFood+totalAmountOfTopicDrink );
		
		//preenchendo o total de comida, e colocar na sessão para a página de print
		mv.addObject("totalAmountOfTopicFood", totalAmountOfTopicFood);
		// Stored so the totals PDF can print the same figures without repeating the query.
		session.setAttribute(TOTAL_FOOD, totalAmountOfTopicFood);
		
		//preenchendo o total de bebida, e colocar na sessão para a página de print
		mv.addObject("totalAmountOfTopicDrink", totalAmountOfTopicDrink);
		session.setAttribute(TOTAL_DRINK, totalAmountOfTopicDrink);
		
		mv.addObject("currentDateJSP", DateTime.now());
		
		// Sent after the switch so that a forced fallback to "1" is what the page shows as
		// selected.
		mv.addObject("optDate", optDate);

		return mv;
	}
	
	/**
	 * Returns a generic print view that loads the ticket PDF from the given stream path.
	 */
	@RequestMapping(value = "/relatorio/frigobar/print", method = RequestMethod.GET)
	public ModelAndView print() {
		ModelAndView mv = new ModelAndView("/home/reports/print");
		mv.addObject("title", "Relatório | Frigobar");
		mv.addObject("streamResourcePath", "/relatorio/frigobar-pdf");
		return mv;
	}
	
	/**
	 * Fills the ticket report from the list left in the session by read; with no such list, an
	 * empty report is produced.
	 */
	@RequestMapping(value = "/relatorio/frigobar-pdf", method = RequestMethod.GET)
	public void streamPdf(HttpServletResponse response, HttpSession session) throws Exception {
		Map parameters = new HashMap();
		
		List<JHotelUnit> listJHotelUnit = new ArrayList<>();
		Map<Long, Object> criteria = new HashMap<>();
		// At least one hotel unit must exist, because the first one names the report and get(0) on
		// an empty list throws.
		listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
		
		//Pegando e preenchendo o nome da Unidade 
		JHotelUnit unit = listJHotelUnit.get(0);
		parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());

		//pegar a logo do ToDo
    	URL logoUrl = this.getClass().getClassLoader().getResource("reports/todo-logo.png");
    	// The logo must be on the classpath; ImageIO.read rejects a null URL with an exception.
    	BufferedImage logoBuffered = ImageIO.read(logoUrl);
    	parameters.put("LOGO", logoBuffered);
    	

		//carregar e passar o relatório
		JasperReport report = (JasperReport) JRLoader.loadObject(this.getClass().getClassLoader().getResource("reports/minibar/todo_minibar_report.jasper"));
		
		// Sorting below works in place on the session's list, so it also reorders what read
		// stored.
		List<JMinibarChecklistTicket> listMinibarChecklistTicket = (List<JMinibarChecklistTicket>) session.getAttribute(LIST_MINIBAR_CHECKLIST_TICKET);
		if (listMinibarChecklistTicket == null) listMinibarChecklistTicket = new ArrayList<>();
		
		//ordenar a lista por data ou, dentro da data, por número de quarto
		Collections.sort(listMinibarChecklistTicket, new Comparator<JMinibarChecklistTicket>() {
			
			@Override
			public int compare(JMinibarChecklistTicket s1,
                               JMinibarChecklistTicket s2) {
				
				// Newest cleaning ticket first; tickets created at the same instant are ordered by
				// their room number's natural order.
				int i = Long.compare( s2.getCleaningTicket().getCreatedTime(), s1.getCleaningTicket().getCreatedTime());
				
				if (i == 0) {
					i = s1.getCleaningTicket().getRoom().getNumber().compareTo(s2.getCleaningTicket().getRoom().getNumber());
				}
				
				return i;
			}
			
		});
		

		// Each ticket bean's getters supply the report's fields.
		JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(listMinibarChecklistTicket);
		JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);
		
		byte[] pdf = JasperExportManager.exportReportToPdf(print);
		
		// The content type is set before the PDF bytes are written to the response stream.
		response.setContentType("application/pdf");
		response.getOutputStream().write(pdf);
	}
	
	//página só com o totais do frigobar
	@RequestMapping(value = "/relatorio/frigobar/print-total", method = RequestMethod.GET)
	public ModelAndView printTotal() {
		// Same print view as print, pointed at the totals stream instead.
		ModelAndView mv = new ModelAndView("/home/reports/print");
		mv.addObject("title", "Relatório | Totais do Frigobar");
		mv.addObject("streamResourcePath", "/relatorio/frigobar-pdf-total");
		return mv;
	}
	
	/**
	 * Builds the totals PDF from the combined item list and the totals that read stored in the
	 * session.
	 */
	@RequestMapping(value = "/relatorio/frigobar-pdf-total", method = RequestMethod.GET)
	public void streamPdfTotal(HttpServletResponse response, HttpSession session) throws Exception {
		Map parameters = new HashMap();
		
		List<JHotelUnit> listJHotelUnit = new ArrayList<>();
		Map<Long, Object> criteria = new HashMap<>();
		listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
		
		//Pegando e preenchendo o nome da Unidade 
		JHotelUnit unit = listJHotelUnit.get(0);
		parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());
		
		//pegar a logo do ToDo
    	URL logoUrl = this.getClass().getClassLoader().getResource("reports/todo-logo.png");
    	BufferedImage logoBuffered = ImageIO.read(logoUrl);
    	parameters.put("LOGO", logoBuffered);
		
    	//passar os totais recebidos
		parameters.put("TOTAL_DRINK",(Integer) session.getAttribute(TOTAL_DRINK));
		parameters.put("TOTAL_FOOD", (Integer) session.getAttribute(TOTAL_FOOD));
		parameters.put("TOTAL_DRINK_AND_FOOD",(Integer) session.getAttribute(TOTAL_DRINK)+(Integer) session.getAttribute(TOTAL_FOOD));
			
		//carregar e passar o relatório
		JasperReport report = (JasperReport) JRLoader.loadObject(this.getClass().getClassLoader().getResource("reports/minibar/todo_total-minibar_report.jasper"));
		
		// This literal is the same key as LIST_MINIBAR_CHECKLIST_ALL, the combined drink and food
		// list saved by read.
		List<JMinibarChecklist> listMinibarChecklistAll = (List<JMinibarChecklist>) session.getAttribute("sessionVar02");
		if (listMinibarChecklistAll == null) listMinibarChecklistAll = new ArrayList<>();
		
		//ordenar a lista por tópico, em ordem decrescente
		Collections.sort(listMinibarChecklistAll, new Comparator<JMinibarChecklist>() {
			
			@Override
			public int compare(JMinibarChecklist j1,
					JMinibarChecklist j2) {
				
				// Descending topic order puts "Comida" before "Bebida". The stable sort keeps each
				// topic's items in the alphabetical order they had in read.
				return j2.getTopic().compareTo(j1.getTopic());
			}
			
		});

		// Each checklist item's getters, including the summed defaultQuantity, fill the report
		// rows.
		JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(listMinibarChecklistAll);
		JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);
		
		byte[] pdf = JasperExportManager.exportReportToPdf(print);
		
		response.setContentType("application/pdf");
		response.getOutputStream().write(pdf);
	}
	

}
