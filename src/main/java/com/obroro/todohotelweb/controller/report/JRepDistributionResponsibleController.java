/*
 * Serves the report of who made cleaning distributions. read() applies date option and range rules
 * like those of the discrepancy report, plus user and type filters, and queries distributions. It
 * then counts, for each manager and housekeeper, how many of those distributions name them as
 * responsible. The distribution list, the users with their counts and the grand total are saved in
 * the session, and the two PDF endpoints read them back, so read() must run in the session before
 * either PDF is requested. The print pages only name the PDF path to stream.
 */
package com.obroro.todohotelweb.controller.report;

import com.obroro.todohotelcommons.model.JDistribution;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EDistributionType;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ADistributionCriteria;
import com.obroro.todohotelmodel.model.criteria.AUserCriteria;
import com.obroro.todohotelweb.util.JDateUtils;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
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

/**
 * Distribution report for managers and housekeepers. read() counts each user's distributions and
 * stores both lists and the total in the session for the PDF endpoints.
 */
@Controller
public class JRepDistributionResponsibleController {
	/**
	 * Key for the last queried distribution list, read by streamPdf.
	 */
	private final String LIST_DISTRIBUTION = "sessionVar01";
	/**
	 * Key for the managers and housekeepers with their counts set, which are the rows of the total
	 * PDF.
	 */
	private final String LIST_USERS = "sessionVar02";
	/**
	 * The total of the last read() in this session, for the total PDF. No other report uses this
	 * key, so no value of another type is found here.
	 */
	private final String TOTAL_DISTRIBUTION = "sessionVar15";
	
	/**
	 * An absent date option defaults to "1", today's window from midnight to the next midnight.
	 */
	@RequestMapping(value = "/relatorio/responsaveis-pela-distribuicao", method = RequestMethod.GET)
	public ModelAndView read(String filterDateS_String, String filterDateF_String,
					String optDate, Long[] filterUser, EDistributionType[] filterType, 
					HttpSession session) throws Exception {
		ModelAndView mv = new ModelAndView("/home/reports/distribution-responsible");
		mv.addObject("reportDistributionActive", Boolean.TRUE);
		if(optDate == null){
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
		mv.addObject("filterUser", filterUser);
		mv.addObject("filterType", filterType);
		
		DateTime dateTime = new DateTime();
		Map<Long, Object> criteriaFiltro = new HashMap<>();
		// "0" is yesterday and "1" is today, and "2" uses the typed range. Under "2", an end after
		// today is capped at today's midnight, while a start after today or a reversed range falls
		// back to today's window. Any other option sets no date bound.
		switch (optDate) {
		case "0":
			criteriaFiltro.put(ADistributionCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
			criteriaFiltro.put(ADistributionCriteria.DATE_TIME_GE, dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());
			break;
		case "1":
			criteriaFiltro.put(ADistributionCriteria.DATE_TIME_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
			criteriaFiltro.put(ADistributionCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis());
			break;
		case "2":
			// With neither date given, only records before today's midnight match.
			if (filterDateS == null && filterDateF == null) {
				criteriaFiltro.put(ADistributionCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
				break;
			}
			if(filterDateF != null){
				// End dates are widened to 23:59:59 of their day; on day D, an end of D-1 at
				// midnight gives an upper bound of D-1 23:59:59.
				if(filterDateF.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()){
					criteriaFiltro.put(ADistributionCriteria.DATE_TIME_LE, 
							filterDateF.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).getMillis());
				}
				else{
					mv.addObject("dateFinishInvalid", Boolean.TRUE);
					criteriaFiltro.put(ADistributionCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
				}			
			}
			if(filterDateS != null){
				if(filterDateS.getMillis() > dateTime.withTimeAtStartOfDay().getMillis()){
					mv.addObject("dateStartInvalid", Boolean.TRUE);
					criteriaFiltro.put(ADistributionCriteria.DATE_TIME_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
					criteriaFiltro.put(ADistributionCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis());
					optDate = "1";
					}
				else{
					criteriaFiltro.put(ADistributionCriteria.DATE_TIME_GE, filterDateS.getMillis());
				}			
			}
			// Checked after both bounds are set, so a reversed range wins and resets the window to
			// today.
			if((filterDateS != null) && (filterDateF != null) && filterDateS.getMillis() > filterDateF.getMillis()){
				mv.addObject("dateRangeInvalid", Boolean.TRUE);
				criteriaFiltro.put(ADistributionCriteria.DATE_TIME_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
				criteriaFiltro.put(ADistributionCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis());
				optDate = "1";
			}
			break;
		}
		// fim do filtro de data
		criteriaFiltro.put(ADistributionCriteria.USER_FK_IN, filterUser);
		criteriaFiltro.put(ADistributionCriteria.TYPE_EQ, filterType);
		// consulta distribution com o filtro de data
		List<JDistribution> listDistribution = JServiceLocator.getDistributionService().readByCriteria(criteriaFiltro);
		mv.addObject("listDistribution", listDistribution);
		session.setAttribute(LIST_DISTRIBUTION, listDistribution);
		// consulta os usuarios 
		List<JUser> listJUserManager = new ArrayList<>();
		criteriaFiltro = new HashMap<>();
		criteriaFiltro.put(AUserCriteria.ROLE_FK_EQ, JRole.MANAGER);
		listJUserManager = JServiceLocator.getUserService().readByCriteria(criteriaFiltro);

		List<JUser> listJUserHousekeeper = new ArrayList<>();
		criteriaFiltro = new HashMap<>();
		criteriaFiltro.put(AUserCriteria.ROLE_FK_EQ, JRole.HOUSEKEEPER);
		listJUserHousekeeper = JServiceLocator.getUserService().readByCriteria(criteriaFiltro);
		
		// Managers come before housekeepers, and this order is the row order of the total PDF.
		List<JUser> listUsers = new ArrayList<>();
		listUsers.addAll(listJUserManager);
		listUsers.addAll(listJUserHousekeeper);
		// Counts by matching each distribution's responsible id against each user, which takes
		// users times distributions comparisons. For 2 users and distributions made by user 1,
		// user 1 and user 2, the counts are 2 and 1 and the total is 3. Distributions whose
		// responsible is not among these users are not counted, so the total can be lower than the
		// list size, and a user listed twice is counted twice.
		Long totalDistribution = 0L;
		for (JUser user : listUsers) {
			Long sumDistribution = 0L;
			for(JDistribution distribution : listDistribution) {
				if(distribution.getResponsable().getId().equals(user.getId()))
					sumDistribution++;
			}
			// The count is set on the user object itself, and the total PDF reads it from these
			// same objects through the session.
			user.setmTotalDistribution(sumDistribution);
			totalDistribution = totalDistribution + sumDistribution;
		}
		mv.addObject("listJUsers", listUsers);
		// Stores the users with their counts and the total for the total PDF.
		session.setAttribute(LIST_USERS, listUsers);
		session.setAttribute(TOTAL_DISTRIBUTION, totalDistribution);
		
		mv.addObject("totalDistribution", totalDistribution);
		
		mv.addObject("currentDateJSP", DateTime.now());
		// Added last because the date checks may have switched the option to "1".
		mv.addObject("optDate", optDate);
		return mv;
	}
	@RequestMapping(value = "/relatorio/responsaveis-pela-distribuicao/print", method = RequestMethod.GET)
	public ModelAndView print() {
		ModelAndView mv = new ModelAndView("/home/reports/print");
		mv.addObject("title", "Relatório | Responsáveis pela Distribuição de Limpeza");
		mv.addObject("streamResourcePath", "/relatorio/responsaveis-pela-distribuicao-pdf");
		return mv;
	}
	@RequestMapping(value = "/relatorio/responsaveis-pela-distribuicao-pdf", method = RequestMethod.GET)
	public void streamPdf(HttpServletResponse response, HttpSession session)
			throws Exception {
		Map parameters = new HashMap<>();

		List<JHotelUnit> listJHotelUnit = new ArrayList<>();
		Map<Long, Object> criteria = new HashMap<>();
		listJHotelUnit = JServiceLocator.getHotelUnitService()
				.readByCriteria(criteria);
		// The header name comes from the first hotel unit; with no units, get(0) throws before any
		// PDF is written.
		JHotelUnit unit = listJHotelUnit.get(0);
		parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());
		
		
		URL logoUrl = getClass().getClassLoader()
				.getResource("reports/todo-logo.png");
		// ImageIO.read rejects a null URL, so the logo must be on the classpath.
		BufferedImage logoBuffered = ImageIO.read(logoUrl);
		parameters.put("LOGO", logoBuffered);
		JasperReport report = (JasperReport) JRLoader.loadObject(getClass()
				.getClassLoader()
				.getResource(
						"reports/distribution_responsible/todo_distribution-responsible_report.jasper"));

		// Relies on read() having stored the list in this session; the cast assumes the value
		// under this key is a distribution list.
		List<JDistribution> listDistribution = (List<JDistribution>) session.getAttribute(LIST_DISTRIBUTION);

		JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(listDistribution);
		JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);

		// The PDF is built fully in memory and then written in one call.
		byte[] pdf = JasperExportManager.exportReportToPdf(print);

		response.setContentType("application/pdf");
		response.getOutputStream().write(pdf);
	}
	@RequestMapping(value = "/relatorio/responsaveis-pela-distribuicao/print-total", method = RequestMethod.GET)
	public ModelAndView printTotal() {
		ModelAndView mv = new ModelAndView("/home/reports/print");
		mv.addObject("title", "Relatório | Totais de Responsáveis pela Distribuição de Limpeza");
		mv.addObject("streamResourcePath", "/relatorio/responsaveis-pela-distribuicao-pdf-total");
		return mv;
	}
	@RequestMapping(value = "/relatorio/responsaveis-pela-distribuicao-pdf-total", method = RequestMethod.GET)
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
	
		// This is the total of the last read() in this session.
		parameters.put("AMOUNT_TOTAL_DISTRIBUTION", (Long) session.getAttribute(TOTAL_DISTRIBUTION));
	
		JasperReport report = (JasperReport) JRLoader.loadObject(getClass()
				.getClassLoader()
				.getResource(
						"reports/distribution_responsible/todo_total-distribution-responsible_report.jasper"));
		// Users with the counts set by the last read(), one row each.
		List<JUser> listUsers = (List<JUser>) session.getAttribute(LIST_USERS);

		JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(listUsers);
		JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);

		byte[] pdf = JasperExportManager.exportReportToPdf(print);

		response.setContentType("application/pdf");
		response.getOutputStream().write(pdf);
	}
}
