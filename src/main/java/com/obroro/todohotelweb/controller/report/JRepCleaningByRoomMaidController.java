/*
 * Builds a report of cleaning tickets per room maid and serves it as a web page and as two PDFs.
 * read() turns optDate and the optional dates into a created-time range, fetches the matching
 * tickets, adds each ticket's counts onto the room-maid users, and stores the ticket list, the
 * users and four grand totals in the HTTP session. The two print handlers only return a shared
 * print view that points at a PDF path. The PDF handlers read the session values back and fill
 * compiled JasperReports templates with them, plus the hotel unit name and logo, so read() must
 * run first in the same session.
 */
package com.obroro.todohotelweb.controller.report;

import com.obroro.todohotelcommons.model.JCleaningTicketToRoomMaid;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.AUserCriteria;
import com.obroro.todohotelmodel.model.service.JUserService;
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
public class JRepCleaningByRoomMaidController {
	
	/**
	 * Session keys shared between read() and the PDF handlers; a PDF shows whatever the most
	 * recent read() in that session stored.
	 */
	private final String LIST_ONLY_ROOM_MAID = "sessionVar01";
	private final String LIST_USERS = "sessionVar02";
	private final String TOTAL_CLEAN = "sessionVar03";
	private final String TOTAL_DIRTY = "sessionVar04";
	private final String TOTAL_DONE = "sessionVar05";
	private final String TOTAL_NOT_CLASSIFIED = "sessionVar06";
	
	/**
	 * optDate chooses the range: "0" is yesterday, "1" is today and "2" is custom. A missing
	 * optDate falls back to "1".
	 */
	@RequestMapping(value = "/relatorio/limpezas-por-camareira", method = RequestMethod.GET)
	public ModelAndView read(String filterDateS_String, String filterDateF_String, 
			Long[] filterUser, String optDate, HttpSession session) throws Exception {
		ModelAndView mv = new ModelAndView("/home/reports/cleaning-by-room-maid");
		
		if (optDate == null) {
			optDate = "1";
		}
		
		// These stay null when the parameter is absent, and the custom branch picks its bounds by
		// which of them are null.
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
		
		mv.addObject("filterUser", filterUser);
		
		mv.addObject("reportCleaningByRoomMaidActive", true);
		
		// One instant is taken here and reused for every bound, so all ranges agree on which day
		// is today.
		DateTime dateTime = new DateTime();
		
		/*
		Verify chosen option: "1" for Today Filter, "0" for Yesterday and "2" for Custom Filter
		*/
		Map<Long, Object> criteriaFiltro = new HashMap<>();

		switch (optDate) {
			// Yesterday: if now is 10 March 14:00, the range is 9 March 00:00 to 10 March 00:00.
			case "0":
				criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, 
						dateTime.withTimeAtStartOfDay().getMillis());
    			criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, 
    					dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());
				break;
			// Today: from the start of today up to the start of tomorrow, so 10 March 14:00 gives
			// 10 March 00:00 to 11 March 00:00.
			case "1":
    			criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, 
    					dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
    			criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, 
    					dateTime.withTimeAtStartOfDay().getMillis());
				break;
			case "2":
				// With neither date given, only an upper bound at the start of today is set, so
				// every ticket created before today matches.
				if (filterDateS == null && filterDateF == null) {
        			criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, 
        					dateTime.withTimeAtStartOfDay().getMillis());
				} else if (filterDateF != null) {
					/*
					Use the end of the final date as upper bound
					*/
	    			if (filterDateF.getMillis() < dateTime.plusDays(1).
	    					withTimeAtStartOfDay().getMillis()) {
	        			// The final date counts only if it is before the start of tomorrow, which
	        			// means today or earlier; its time is moved to 23:59:59 so that the whole
	        			// day is included.
	        			criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, 
	        					filterDateF.withHourOfDay(23).withMinuteOfHour(59).
	        					withSecondOfMinute(59).getMillis());
	    			} else {
	    				mv.addObject("dateFinishInvalid", true);
	    				/*
	    				If the final date is invalid, fall back to the start of today
	    				as upper bound.
	    				*/
	        			criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT,
	        					dateTime.withTimeAtStartOfDay().getMillis());
	    			}
				}
				
				// A start date later than today's midnight is rejected. For example, on 10 March a
				// start of 11 March resets both bounds to today and switches optDate to "1",
				// overwriting any upper bound set above.
				if (filterDateS != null) {
	    			if (filterDateS.getMillis() > dateTime.withTimeAtStartOfDay().getMillis()) {
	    				mv.addObject("dateStartInvalid", true);
	    				/*
	    				If the start date is invalid returns to default:
	    				the Today Filter.
	    				*/
	        			criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, 
	        					dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
	        			criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, 
	        					dateTime.withTimeAtStartOfDay().getMillis());
	        			optDate = "1";
	    			} else {
	        			// The start date is used exactly as parsed, with no move to the start of
	        			// its day.
	        			criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, 
	        					filterDateS.getMillis());
	    			}					
				}									
				
    			// This check runs last, so a reversed range such as 5 March to 3 March overrides
    			// the bounds set above and falls back to today.
    			if (filterDateS != null && filterDateF != null) {
	    			if (filterDateS.getMillis() > filterDateF.getMillis()) {
	    				mv.addObject("dateRangeInvalid", true);
	    				/*
	    				If the start date is later than the end date, it´s invalid.
	    				Return to default for both dates.
	    				*/
	        			criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, 
	        					dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
	        			criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, 
	        					dateTime.withTimeAtStartOfDay().getMillis());
	        			optDate = "1";
	    			}
    			}
				break;
		}
		
		// The user filter is added after the date bounds and goes into the same criteria map.
		criteriaFiltro.put(ACleaningTicketCriteria.USER_FK_IN, filterUser);
		
		List<JCleaningTicketToRoomMaid> listCleaningTicketToRoomMaid = 
				JServiceLocator.getCleaningTicketService().
				readCleaningTicketToRoomMaidCriteria(criteriaFiltro);
		
		// A fresh map keeps the time bounds and the user filter out of the user query.
		criteriaFiltro = new HashMap<>();
		
		criteriaFiltro.put(AUserCriteria.ROLE_FK_EQ, JRole.ROOM_MAID);
		
		// Per-user totals are added onto these user objects, so later code and the session both
		// see the accumulated values.
		List<JUser> listUsers = JServiceLocator.getUserService().readByCriteria(criteriaFiltro);
		
		Integer amountTotalCleanDistributed = 0;
		Integer amountTotalDirtyDistributed = 0;
		Integer amountTotalDone = 0;
		Integer amountTotalNotClassified = 0;
		
		List<JCleaningTicketToRoomMaid> listOnlyRoomMaid = new ArrayList<JCleaningTicketToRoomMaid>();
		
		JUserService userService = JServiceLocator.getUserService();
		
		// Each ticket's user is replaced by the full record fetched by id, which supplies the role
		// and name. Each ticket is then compared against every user in the list.
		for (JCleaningTicketToRoomMaid cleaningTicketToRoomMaid : listCleaningTicketToRoomMaid) {
			cleaningTicketToRoomMaid.setUser(
					userService.readById(cleaningTicketToRoomMaid.getUser().getId()));
			
			// A ticket whose user lookup returns null adds to no total and is left out of the
			// list.
			if (cleaningTicketToRoomMaid.getUser() != null) {
				for (JUser user : listUsers) {
					if (user.getId().
							equals(cleaningTicketToRoomMaid.getUser().getId())) {
						// Each amount is narrowed to int before it is added to the user's running
						// total.
						user.setTotalCleanDistributedAmountForThisUser(
								user.getTotalCleanDistributedAmountForThisUser() + 
								(int)cleaningTicketToRoomMaid.
								getCleanDistributedAmount());
						user.setTotalDirtyDistributedAmountForThisUser(
								user.getTotalDirtyDistributedAmountForThisUser() + 
								(int)cleaningTicketToRoomMaid.
								getDirtyDistributedAmount());
						user.setTotalDoneAmountForThisUser(
								user.getTotalDoneAmountForThisUser() + 
								(int)cleaningTicketToRoomMaid.
								getDoneAmount());
						user.setTotalNotClassifiedAmountForThisUser(
								user.getTotalNotClassifiedAmountForThisUser() + 
								(int)cleaningTicketToRoomMaid.
								getNotClassifiedAmount());
					}
				}				
				
				// Only tickets whose user has the room-maid role go into the list, which is the
				// same role used to fetch listUsers.
				if (cleaningTicketToRoomMaid.getUser().getRole().getId().
						equals(JRole.ROOM_MAID)) {
					listOnlyRoomMaid.add(cleaningTicketToRoomMaid);
				}
			}
		}
		
		// Grand totals are summed from the users rather than from the tickets, so a ticket adds to
		// them only when its user is in listUsers.
		for (JUser user : listUsers) {
			amountTotalCleanDistributed = amountTotalCleanDistributed + 
					user.getTotalCleanDistributedAmountForThisUser();
			amountTotalDirtyDistributed = amountTotalDirtyDistributed + 
					user.getTotalDirtyDistributedAmountForThisUser();
			amountTotalDone = amountTotalDone + 
					user.getTotalDoneAmountForThisUser();
			amountTotalNotClassified = amountTotalNotClassified + 
					user.getTotalNotClassifiedAmountForThisUser();			
		}
		
		mv.addObject("listJCleaningTicketToRoomMaid", listOnlyRoomMaid);
		mv.addObject("amountTotalCleanDistributed", amountTotalCleanDistributed);
		mv.addObject("amountTotalDirtyDistributed", amountTotalDirtyDistributed);
		mv.addObject("amountTotalDone", amountTotalDone);
		mv.addObject("amountTotalNotClassified", amountTotalNotClassified);
		
		mv.addObject("listJUsers", listUsers);
		
		/*
		Session variable to be used in PDF print
		*/
		session.setAttribute(LIST_ONLY_ROOM_MAID, listOnlyRoomMaid);
		// The same user objects, carrying their per-user totals, are stored for the totals PDF.
		session.setAttribute(LIST_USERS, listUsers);
		session.setAttribute(TOTAL_CLEAN, amountTotalCleanDistributed);
		session.setAttribute(TOTAL_DIRTY, amountTotalDirtyDistributed);
		session.setAttribute(TOTAL_DONE, amountTotalDone);
		session.setAttribute(TOTAL_NOT_CLASSIFIED, amountTotalNotClassified);
		
		mv.addObject("currentDateJSP", DateTime.now());
		
		// optDate may have been reset to "1" above, so the view shows the range that was actually
		// applied.
		mv.addObject("optDate", optDate);
		
		return mv;
	}
	
	/**
	 * Returns a shared print view that loads the ticket PDF from the path given in
	 * streamResourcePath.
	 */
	@RequestMapping(value = "/relatorio/limpezas-por-camareira/print", method = RequestMethod.GET)
	public ModelAndView print() {
		ModelAndView mv = new ModelAndView("/home/reports/print");
		mv.addObject("title", "Relatório | Limpezas por Camareira");
		mv.addObject("streamResourcePath", "/relatorio/limpezas-por-camareira-pdf");
		return mv;
	}
		
	@RequestMapping(value = "/relatorio/limpezas-por-camareira-pdf", method = RequestMethod.GET)
	public void streamPdf(HttpServletResponse response, HttpSession session) throws Exception {
		// Jasper parameter names used here must match the parameters declared in the compiled
		// templates.
		Map parameters = new HashMap();
		
		List<JHotelUnit> listJHotelUnit = new ArrayList<JHotelUnit>();
		Map<Long, Object> criteria = new HashMap<>();
		
		listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
		
		// The first hotel unit from the unfiltered query names the report; an empty result makes
		// get(0) throw.
		JHotelUnit unit = listJHotelUnit.get(0);

		parameters.put("HOTEL_UNIT", unit.getName().
				toUpperCase());
		
		URL logoUrl = this.getClass().getClassLoader().
				getResource("reports/todo-logo.png");
		
		// A missing logo resource gives a null URL, which ImageIO.read rejects.
		BufferedImage logoBuffered = ImageIO.read(logoUrl);
		
		parameters.put("LOGO", logoBuffered);
		
		// The compiled template is loaded from the classpath on every request.
		JasperReport report = (JasperReport) JRLoader.loadObject(this.getClass().getClassLoader().
				getResource("reports/cleaning_by_room_maid/" +
						"todo_cleaning_by_room_maid_report.jasper"));
		
		// This is null when read() has not run in this session, and an empty list is printed then.
		// The sort reorders the list object held in the session.
		List<JCleaningTicketToRoomMaid> listOnlyRoomMaid = 
				(List<JCleaningTicketToRoomMaid>) 
				session.getAttribute(LIST_ONLY_ROOM_MAID);
		if (listOnlyRoomMaid == null) listOnlyRoomMaid = new ArrayList<>();
		
		/*
		Newest first; ties ordered by user name
		*/
		Collections.sort(listOnlyRoomMaid, 
			    new Comparator<JCleaningTicketToRoomMaid>(){
			   // Long.compare is given its arguments in reverse to sort by descending time. For
			   // example, s1 at 1000 and s2 at 2000 gives compare(2000, 1000) = 1, so s1 sorts
			   // after s2.
			   @Override
			   public int compare(JCleaningTicketToRoomMaid s1, 
					   JCleaningTicketToRoomMaid s2){
			    	int i = Long.compare(s2.getCreatedTime(), 
			    			s1.getCreatedTime());
			    	if (i == 0) { 
			    		i = s1.getUser().getName().
			    				compareTo(s2.getUser().getName());
			    	}
			    	return(i);
			   }
			});
		
		// Each ticket bean's properties supply the report's fields.
		JRDataSource beanCollectionDataSource = 
				new JRBeanCollectionDataSource(listOnlyRoomMaid);
		
		JasperPrint print = JasperFillManager.fillReport(report, parameters, 
				beanCollectionDataSource);
		
		// The whole PDF is built in memory before anything is written to the response.
		byte[] pdf = JasperExportManager.exportReportToPdf(print);
		
		// The content type is set before the body is written so the browser can display the bytes
		// as a PDF.
		response.setContentType("application/pdf");
		response.getOutputStream().write(pdf);
	}
	
	/**
	 * Returns the same print view as print(), pointed at the totals PDF path.
	 */
	@RequestMapping(value = "/relatorio/limpezas-por-camareira/print-total", method = RequestMethod.GET)
	public ModelAndView printTotal() {
		ModelAndView mv = new ModelAndView("/home/reports/print");
		mv.addObject("title", "Relatório | Totais de Limpezas por Camareira");
		mv.addObject("streamResourcePath", "/relatorio/limpezas-por-camareira-pdf-total");
		return mv;
	}
	
	/**
	 * Fills the totals template from the user list and the four totals stored by read().
	 */
	@RequestMapping(value = "/relatorio/limpezas-por-camareira-pdf-total", method = RequestMethod.GET)
	public void streamPdfTotal(HttpServletResponse response, HttpSession session) throws Exception {
		Map parameters = new HashMap();
		
		List<JHotelUnit> listJHotelUnit = new ArrayList<JHotelUnit>();
		Map<Long, Object> criteria = new HashMap<>();
		
		listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
		
		JHotelUnit unit = listJHotelUnit.get(0);

		parameters.put("HOTEL_UNIT", unit.getName().
				toUpperCase());
		
		URL logoUrl = this.getClass().getClassLoader().
				getResource("reports/todo-logo.png");
		
		BufferedImage logoBuffered = ImageIO.read(logoUrl);
		
		parameters.put("LOGO", logoBuffered);
		
		// The cast values come from the Integer totals that read() stored under these keys.
		parameters.put("AMOUNT_TOTAL_CLEAN_DISTRIBUTED", (Integer) session.getAttribute(TOTAL_CLEAN));
		parameters.put("AMOUNT_TOTAL_DIRTY_DISTRIBUTED", (Integer) session.getAttribute(TOTAL_DIRTY));
		parameters.put("AMOUNT_TOTAL_DONE", (Integer) session.getAttribute(TOTAL_DONE));
		// Tickets without cleaning are worked out as clean plus dirty minus done minus not
		// classified, for example 10 + 5 - 8 - 2 = 5. Unboxing needs all four totals to be present
		// in the session.
		parameters.put("AMOUNT_TOTAL_WITHOUT_CLEANING", 
				(Integer) session.getAttribute(TOTAL_CLEAN) + 
				(Integer) session.getAttribute(TOTAL_DIRTY) - 
				(Integer) session.getAttribute(TOTAL_DONE) -
				(Integer) session.getAttribute(TOTAL_NOT_CLASSIFIED));
		parameters.put("AMOUNT_TOTAL_NOT_CLASSIFIED", (Integer) session.getAttribute(TOTAL_NOT_CLASSIFIED));
		
		// The data source lists every room-maid user with the per-user totals added by the last
		// read().
		JRDataSource beanCollectionDataSource = 
				new JRBeanCollectionDataSource((List<JUser>)session.getAttribute(LIST_USERS));

		JasperReport report = (JasperReport) JRLoader.loadObject(this.getClass().getClassLoader().
				getResource("reports/cleaning_by_room_maid/" +
						"todo_total-cleaning_by_room_maid_report.jasper"));
		
		JasperPrint print = JasperFillManager.fillReport(report, parameters, 
				beanCollectionDataSource);
		
		byte[] pdf = JasperExportManager.exportReportToPdf(print);
		
		// As in streamPdf, the whole PDF is written in one call after the content type is set.
		response.setContentType("application/pdf");
		response.getOutputStream().write(pdf);
	}
}
