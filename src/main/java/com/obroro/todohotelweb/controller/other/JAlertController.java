/*
 * Marks alerts as viewed and renders the alerts page. Both POST handlers load an alert by id, set
 * its viewed flag and save it back. The AJAX one answers with the id, and the form one redirects
 * with alertVisualized=true, which the GET handler passes on to the view.
 */
package com.obroro.todohotelweb.controller.other;

import com.obroro.todohotelcommons.model.JAlert;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AAlertCriteria;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JAlertController {

	@ResponseBody
	@RequestMapping(value = "/visualisar-alertas/rt", method = RequestMethod.POST)
	public String newAlerts(Long idAlert) throws Exception {
		// The id must match a stored alert, because the result is dereferenced at once and a null
		// result would throw on the next line.
		JAlert jAlert = JServiceLocator.getAlertService().readById(idAlert);
			jAlert.setVizualized(Boolean.TRUE);
			JServiceLocator.getAlertService().update(jAlert);
		// The response body is the updated alert's id as text.
		return jAlert.getId().toString();
	}
	
	
	@RequestMapping(value = "/alertas", method = RequestMethod.GET)
	public ModelAndView alerts(Long idAlert, Boolean alertVisualized) throws Exception {
		
		ModelAndView mv = new ModelAndView("/home/alerts");
		
		Map<Long, Object> criteria = new HashMap<Long, Object>();
		// Only alerts whose viewed flag is false are read, so viewed alerts never reach the page.
		criteria.put(AAlertCriteria.VISUALIZED, Boolean.FALSE);
		List<JAlert> listAlertsNotVisualzed = JServiceLocator.getAlertService().readByCriteria(criteria);
		
		mv.addObject("listAlertsNotVisualzed", listAlertsNotVisualzed);
		// The count is zero-padded to at least two digits: 3 becomes "03", while 120 stays "120".
		mv.addObject("notVisualizedAmount", String.format("%02d", listAlertsNotVisualzed.size()));
		if (alertVisualized != null && alertVisualized == Boolean.TRUE) {
			mv.addObject("alertVisualized", alertVisualized);
		}
		
		return mv;
	}
	
	
	@RequestMapping(value = "/visualisando-alertas", method = RequestMethod.POST)
	public ModelAndView visualizingAlert(Long idAlert) throws Exception {
		
		// alerts() reads the query flag in this redirect and exposes it to the view as
		// alertVisualized.
		ModelAndView mv = new ModelAndView("redirect:/alertas?alertVisualized=true");
		
		JAlert jAlert = JServiceLocator.getAlertService().readById(idAlert);
		jAlert.setVizualized(Boolean.TRUE);
		JServiceLocator.getAlertService().update(jAlert);
		
		return mv;
	}
	
	
	
	
}
