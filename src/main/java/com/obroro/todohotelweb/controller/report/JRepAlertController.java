package com.obroro.todohotelweb.controller.report;

import com.obroro.todohotelcommons.model.JAlert;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AAlertCriteria;
import com.obroro.todohotelweb.util.JDateUtils;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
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
public class JRepAlertController {
	
	/**
	 * Session key shared by read and both PDF endpoints; the PDFs only show what the last read
	 * call in the same session stored here.
	 */
	private final String LIST_ALERT = "sessionVar01";
	
	@RequestMapping(value="/relatorio/alerta", method = RequestMethod.GET)
	public ModelAndView read(String filterDateS_String, String filterDateF_String, String optDate, HttpSession session) throws Exception{
		
		ModelAndView mv = new ModelAndView("/home/reports/alert");
		
		// With no option given, the report defaults to today's alerts.
		if(optDate == null){
			optDate = "1";
		}
		
		DateTime filterDateS = null;
		DateTime filterDateF = null;
		
		if(filterDateS_String != null){
			filterDateS = JDateUtils.parseValidDateTime(filterDateS_String);
			mv.addObject("filterDateS", filterDateS);
		}
		if(filterDateF_String != null){
			filterDateF = JDateUtils.parseValidDateTime(filterDateF_String);
			mv.addObject("filterDateF", filterDateF);
		}
		
		mv.addObject("reportAlertActive", Boolean.TRUE);
		
		DateTime dateTime = new DateTime();
		Map<Long, Object> criteriaFiltro = new HashMap<Long, Object>();
		
		List<JAlert> listJAlert;
		// The bounds are epoch millis from the server's default time zone; an unknown option adds
		// no date bound at all.
		switch (optDate) {
		case "0": // Ontem;
			criteriaFiltro.put(AAlertCriteria.DATE_TIME_LT, dateTime.withTimeAtStartOfDay().getMillis());
			criteriaFiltro.put(AAlertCriteria.DATE_TIME_GT, dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());
			break;
		case "1": // Hoje
			criteriaFiltro.put(AAlertCriteria.DATE_TIME_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
			criteriaFiltro.put(AAlertCriteria.DATE_TIME_GT, dateTime.withTimeAtStartOfDay().getMillis());
			break;
		case "2": // Customizado
			if (filterDateS == null && filterDateF == null) {
				// Sem data inicial e final no customizado, considera tudo até o início do dia atual;
				criteriaFiltro.put(AAlertCriteria.DATE_TIME_LT, dateTime.withTimeAtStartOfDay().getMillis());
			} else {
				
				// The final date is handled before the start date because both later checks may
				// overwrite DATE_TIME_LT. For example, if today is the 15th, a final date on the
				// 15th is kept and becomes 15th 23:59:59, while one on the 16th is rejected.
				if(filterDateF != null) {
					// Realiza a comparação para não permitir inserir uma data final (de término) maior que o dia atual (corrente);
					if (filterDateF.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
						// Se a data final for uma data antes do dia de hoje (ou seja, anterior a 00:00:00 do próximo dia),
						// ajusta para ser o final de dia do filtro, ou seja, ficará com o próximo dia menos 1 segundo...
						criteriaFiltro.put(AAlertCriteria.DATE_TIME_LT,
								filterDateF.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).getMillis());
					} else {
						// A rejected final date caps the range at today's 00:00, so today's alerts
						// are left out.
						mv.addObject("dateFinishInvalid", Boolean.TRUE);
						criteriaFiltro.put(AAlertCriteria.DATE_TIME_LT, dateTime.withTimeAtStartOfDay().getMillis());
					}
				} 
				
				if(filterDateS!=null){
					// Realiza a comparação para não permitir inserir uma data inicial (de início) maior que o dia atual (corrente);
					if(filterDateS.getMillis() > dateTime.withTimeAtStartOfDay().getMillis()){
						mv.addObject("dateStartInvalid", Boolean.TRUE);
						criteriaFiltro.put(AAlertCriteria.DATE_TIME_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
						criteriaFiltro.put(AAlertCriteria.DATE_TIME_GT, dateTime.withTimeAtStartOfDay().getMillis());
						// The view is switched to "today" so the page shows the range that was
						// actually queried.
						optDate = "1";
					}else{
						criteriaFiltro.put(AAlertCriteria.DATE_TIME_GT, filterDateS.getMillis());
					}
				}

				// This runs last so an inverted range replaces whatever bounds the checks above
				// set. The comparison uses the final date as typed, before it is moved to
				// 23:59:59.
				if(filterDateS != null && filterDateF != null){
					// Realiza a comparação para não permitir que a data final (de término) seja menor que a data inicial (de início);
					if(filterDateS.getMillis() > filterDateF.getMillis()){
						
						mv.addObject("dateRangeInvalid", Boolean.TRUE);
						criteriaFiltro.put(AAlertCriteria.DATE_TIME_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
						criteriaFiltro.put(AAlertCriteria.DATE_TIME_GT, dateTime.withTimeAtStartOfDay().getMillis());
						optDate = "1";
					}
				}
			}
			
			break;
		default:
			break;
		}
		
		// The list is wrapped because it outlives this request and is read again by the PDF
		// requests through the session.
		listJAlert = Collections.synchronizedList(JServiceLocator
				.getAlertService().readByCriteria(criteriaFiltro));

		// Lista carregada em sessão para ser exibida na impressão;
		session.setAttribute(LIST_ALERT, listJAlert);

		mv.addObject("amountAlert", listJAlert.size());
		mv.addObject("listJAlert", listJAlert);
		// This is a fresh clock reading, separate from the dateTime used for the bounds.
		mv.addObject("currentDateJSP", DateTime.now());
		mv.addObject("optDate", optDate);

		return mv;
	}
	
	
	@RequestMapping(value="/relatorio/alerta/print", method = RequestMethod.GET)
	public ModelAndView print() {
		
		ModelAndView mv = new ModelAndView("/home/reports/print");
		mv.addObject("title", "Relatório | Alerta");
		// This must match the mapping of streamPdf, which the print page fetches.
		mv.addObject("streamResourcePath", "/relatorio/alerta-pdf");
		
		return mv;
	}
	
	
	@RequestMapping(value="/relatorio/alerta-pdf", method = RequestMethod.GET)
	public void streamPdf(HttpServletResponse response, HttpSession session) throws Exception {
		
		// Parâmetros do relatório;
		Map parameters = new HashMap();
		
		// Obtendo o nome do Hotel para constar no cabeçalho;
		List<JHotelUnit> listJHotelUnit = new ArrayList<JHotelUnit>();
		Map<Long, Object> criteria = new HashMap<Long, Object>();
		listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
		
		// At least one hotel unit must exist; the header uses the first one returned.
		JHotelUnit unit = listJHotelUnit.get(0);
		parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());
		
		// Obter a imagem de logo, para colocar no cabeçalho do relatório;
		URL logoUrl = this.getClass().getClassLoader().getResource("reports/todo-logo.png");
		// If the logo resource is missing, the URL is null and ImageIO.read throws.
		BufferedImage logoBuffered = ImageIO.read(logoUrl);
		parameters.put("LOGO", logoBuffered);

		// Carregando o relatório (arquivo .jasper):
		JasperReport report = (JasperReport) JRLoader.loadObject(this.getClass().getClassLoader().getResource("reports/alert/todo_alert_report.jasper"));
		
		// Datasource (fonte de dados):
		JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource((List<JAlert>) session.getAttribute(LIST_ALERT));
		
		// Preenchendo o relatório:
		JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);
		
		// Gerando o PDF:
		byte[] pdf = JasperExportManager.exportReportToPdf(print);
		
		// Enviando o conteúdo do arquivo em um stream:
		response.setContentType("application/pdf");
		response.getOutputStream().write(pdf);
		
	}
	
	
	@RequestMapping(value="/relatorio/alerta/print-total", method = RequestMethod.GET)
	public ModelAndView printTotal() {
		
		ModelAndView mv = new ModelAndView("/home/reports/print");
		
		mv.addObject("title", "Relatório | Totais de Alerta");
		// This must match the mapping of streamPdfTotal.
		mv.addObject("streamResourcePath", "/relatorio/alerta-pdf-total");
		
		return mv;
	}


	@RequestMapping(value="/relatorio/alerta-pdf-total", method = RequestMethod.GET)
	public void streamPdfTotal(HttpServletResponse response, HttpSession session) throws Exception {
		
		// Parâmetros do relatório;
		Map parameters = new HashMap();
		
		// Obtendo o nome do Hotel para constar no cabeçalho;
		List<JHotelUnit> listJHotelUnit = new ArrayList<JHotelUnit>();
		Map<Long, Object> criteria = new HashMap<Long, Object>();
		listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
		
		JHotelUnit unit = listJHotelUnit.get(0);
		parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());
		
		// Obter a imagem de logo, para colocar no cabeçalho do relatório;
		URL logoUrl = this.getClass().getClassLoader().getResource("reports/todo-logo.png");
		BufferedImage logoBuffered = ImageIO.read(logoUrl);
		parameters.put("LOGO", logoBuffered);
		
		// The count is 0 if read has not run in this session. The totals report has no data source;
		// only the count goes in as a parameter.
		List<JAlert> listJAlert = (List<JAlert>) session.getAttribute(LIST_ALERT);
		int amountAlert = listJAlert != null ? listJAlert.size() : 0;
		parameters.put("AMOUNT_ALERT", amountAlert);

		// Carregando o relatório (arquivo .jasper):
		JasperReport report = (JasperReport) JRLoader.loadObject(this.getClass().getClassLoader().getResource("reports/alert/todo_total-alert_report.jasper"));
		
		// Preenchendo o relatório:
		JasperPrint print = JasperFillManager.fillReport(report, parameters);
		
		// Gerando o PDF:
		byte[] pdf = JasperExportManager.exportReportToPdf(print);
		
		// Enviando o conteúdo do arquivo em um stream:
		response.setContentType("application/pdf");
		response.getOutputStream().write(pdf);
	}
	
	
}
