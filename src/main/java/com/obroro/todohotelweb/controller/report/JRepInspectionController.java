/*
 * Serves the inspection-register report. read turns an optDate choice and optional start and
 * finish dates into a criteria map, loads the matching registers and renders them with the applied
 * window and any validation flags. Nothing is stored in the session, so no other endpoint depends
 * on this one.
 */
package com.obroro.todohotelweb.controller.report;

import com.obroro.todohotelcommons.model.JInspectionRegister;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AInspectionRegisterCriteria;
import com.obroro.todohotelweb.util.JDateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JRepInspectionController {

    @RequestMapping(value = "/relatorio/inspecao", method = RequestMethod.GET)
    public ModelAndView read(String filterDateS_String, String filterDateF_String, String optDate)
            throws Exception {
        
        ModelAndView mv = new ModelAndView("/home/reports/inspection");
        
        DateTime filterDateS = null;
        DateTime filterDateF = null;
        
        if (filterDateS_String != null) {
            
            // Both dates are parsed before optDate is defaulted, and they are echoed back to the
            // view whatever option is chosen.
            filterDateS = JDateUtils.parseValidDateTimeCompletingOriginalWithSecond(filterDateS_String);
            mv.addObject("filterDateS", filterDateS);
        }
        
        if (filterDateF_String != null) {
            
            filterDateF = JDateUtils.parseValidDateTimeCompletingOriginalWithSecond(filterDateF_String);
            mv.addObject("filterDateF", filterDateF);
        }
        
        if (optDate == null)
            optDate = "1";
        
        mv.addObject("reportInspectionActive", Boolean.TRUE);

        DateTime dateTime = new DateTime();

        Map<Long, Object> criteriaFiltro = new HashMap<Long, Object>();

        // Same windows as the exit-route report: "0" is yesterday, "1" is today and "2" is custom.
        // With no default branch, any other value leaves the criteria map empty and the query gets
        // no date bounds.
        switch (optDate) {

            case "0":
                criteriaFiltro.put(AInspectionRegisterCriteria.DATE_LT, dateTime.withTimeAtStartOfDay().getMillis());
                criteriaFiltro.put(AInspectionRegisterCriteria.DATE_GT, dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());
                break;
            case "1":
                criteriaFiltro.put(AInspectionRegisterCriteria.DATE_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                criteriaFiltro.put(AInspectionRegisterCriteria.DATE_GT, dateTime.withTimeAtStartOfDay().getMillis());
                break;
            case "2":
                if (filterDateS == null && filterDateF == null) {
                    
                    // With no dates given, the window is everything before the start of today.
                    criteriaFiltro.put(AInspectionRegisterCriteria.DATE_LT, dateTime.withTimeAtStartOfDay().getMillis());
                    
                } else {
                    if (filterDateF != null) {

                        // A finish before the start of tomorrow is used as parsed and is not
                        // widened to the end of that day. A later one is flagged and replaced by
                        // the start of today.
                        if (filterDateF.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {

                            criteriaFiltro.put(AInspectionRegisterCriteria.DATE_LT, filterDateF.getMillis());
                        } else {

                            mv.addObject("dateFinishInvalid", Boolean.TRUE);
                            criteriaFiltro.put(AInspectionRegisterCriteria.DATE_LT, dateTime.withTimeAtStartOfDay().getMillis());
                        }

                    }
                    if (filterDateS != null) {
                        
                        // A start is rejected only when it is after the start of tomorrow, so a
                        // start later today is accepted. A rejected start resets both bounds to
                        // today and overrides any finish bound set above.
                        if (filterDateS.getMillis() > dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {

                            mv.addObject("dateStartInvalid", Boolean.TRUE);
                            criteriaFiltro.put(AInspectionRegisterCriteria.DATE_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                            criteriaFiltro.put(AInspectionRegisterCriteria.DATE_GT, dateTime.withTimeAtStartOfDay().getMillis());

                            optDate = "1";
                        } else {

                            criteriaFiltro.put(AInspectionRegisterCriteria.DATE_GT, filterDateS.getMillis());
                        }
                    }

                    // A start after the finish, such as 5 March to 3 March, is flagged and resets
                    // the window to today. This check runs last so that it wins over the earlier
                    // bounds.
                    if (filterDateS != null && filterDateF != null) {

                        if (filterDateS.getMillis() > filterDateF.getMillis()) {

                            mv.addObject("dateRangeInvalid", Boolean.TRUE);
                            criteriaFiltro.put(AInspectionRegisterCriteria.DATE_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                            criteriaFiltro.put(AInspectionRegisterCriteria.DATE_GT, dateTime.withTimeAtStartOfDay().getMillis());

                            optDate = "1";
                        }
                    }
                }
                break;
        }

        List<JInspectionRegister> listInspectionRegister = JServiceLocator.getInspectionRegisterService().readByCriteria(criteriaFiltro);
        mv.addObject("listInspectionRegister", listInspectionRegister);

        // Added after the switch because a rejected start or range changes it to "1".
        mv.addObject("optDate", optDate);
        mv.addObject("currentDateJSP", DateTime.now());

        return mv;
    }
}
