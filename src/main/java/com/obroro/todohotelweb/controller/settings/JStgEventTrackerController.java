package com.obroro.todohotelweb.controller.settings;

import com.obroro.todohotelcommons.model.JEventTracker;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AEventTrackerCriteria;
import com.obroro.todohotelweb.util.JDateUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.joda.time.DateTime;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controlador da página Relatório -> Rastreador de eventos
 */
@Controller
public class JStgEventTrackerController {

    @RequestMapping(value = "/relatorio/rastreador-de-eventos", method = RequestMethod.GET)
    public ModelAndView read(String filterDateS_String, String filterDateF_String, Integer filterResponsible, String filterRoom, 
            String optDate, Integer[] filterOrigin, Integer[] filterDestination, Integer[] filterModule, HttpServletRequest request,
            String filterResponsibleName, String filterImei) throws Exception {

        ModelAndView mv = new ModelAndView("/home/reports/event_tracker");

        if(filterResponsibleName == null){
            filterResponsibleName = "";
        }
        
        if(filterImei == null){
            filterImei = "";
        }
        
        if (filterResponsible == null) {
            filterResponsible = 0;
        }

        if (filterModule == null) {
            filterModule = new Integer[1];
            filterModule[0] = 0;
        }
        
        //verificando se é nulo para que o campo de preenchimento não fique com a imagem 'null'
        if(filterRoom == null){
            // Setting an empty string here also keeps the isEmpty check on the room list from
            // receiving null.
            filterRoom = "";
        }
                        
        if (optDate == null) {//primeiro acesso
            optDate = "1";//pré-selecionando 'apenas hoje'
        }
        
        DateTime filterDateS = null;
        DateTime filterDateF = null;
        
        //convertendo as datas recebidas do filtro
        if (filterDateS_String != null) {
            // Dates are parsed only when sent, and an absent date stays null, which option "2"
            // relies on.
            filterDateS = JDateUtils.parseValidDateTimeCompletingOriginalWithSecond(filterDateS_String);
            mv.addObject("filterDateS", filterDateS);
        }
        if (filterDateF_String != null) {
            filterDateF = JDateUtils.parseValidDateTimeCompletingOriginalWithSecond(filterDateF_String);
            mv.addObject("filterDateF", filterDateF);
        }
                
        mv.addObject("filterRoom", filterRoom);
        mv.addObject("filterOrigin", filterOrigin);
        mv.addObject("filterDestination", filterDestination);
        mv.addObject("filterModule", filterModule);
        mv.addObject("filterResponsible", filterResponsible);
        mv.addObject("filterResponsibleName", filterResponsibleName);
        mv.addObject("filterImei", filterImei);
        mv.addObject("reportEventTrackerActive", Boolean.TRUE);

        //data atual
        DateTime dateTime = new DateTime();
        // The keys come from AEventTrackerCriteria and each is held once, so a later put for the
        // same key replaces the earlier one. The order of the checks in option "2" depends on
        // this.
        Map<Long, Object> criteriaFiltro = new HashMap<>();

        // Only "0", "1" and "2" set date bounds. Any other optDate adds no date criterion at all.
        switch (optDate) {
            case "0"://apenas ontem
                criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
                // Yesterday is bounded by the start of yesterday and the start of today. Run at
                // 15:00 on day 10, it gives day 9 at 00:00 through day 10 at 00:00.
                criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_GE, dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());                
                break;
            case "1"://apenas hoje - comportamento padrão
                criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());//início do dia seguinte
                criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis());//início do dia atual
                break;
            case "2"://de a
                //se não preencheu nenhum dos campos então filtra apenas até o início do dia atual
                if (filterDateS == null && filterDateF == null) {
                    // With neither date typed there is no lower bound, only everything up to the
                    // start of today.
                    criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
                    break;
                }

                //se o campo 'dia final' foi preenchido
                if (filterDateF != null) {
                    //a data final deve ser anterior ao início do dia seguinte à data atual
                    if (filterDateF.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
                        // An end date earlier than the start of tomorrow is used exactly as typed.
                        criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_LE, filterDateF.getMillis());
                    } else {
                        mv.addObject("dateFinishInvalid", Boolean.TRUE);
                        // An end date from the start of tomorrow onward is replaced by the start
                        // of today and flagged for the page.
                        criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
                    }
                }

                //se o campo 'dia inicial' foi preenchido
                if (filterDateS != null) {
                    //a data a partir de não pode ser posterior ao início do dia seguinte à data atual
                    if (filterDateS.getMillis() > dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
                        //é inválido, então o filtro é um dos "default"
                        mv.addObject("dateStartInvalid", Boolean.TRUE);
                        // This runs after the end-date step, so it overwrites whatever upper bound
                        // that step stored and the whole filter falls back to today.
                        criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                        criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis());
                        optDate = "1";//seta filtro de re correção
                    } else {//preencheu válido então passa como critérios
                        //maior ou igual ao tempo inicial
                        criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_GE, filterDateS.getMillis());
                    }
                }

                //ambos foram preenchidos e o dia inicial é maior que o dia final, ou seja, o intervalo está inválido
                if (filterDateS != null && filterDateF != null && filterDateS.getMillis() > filterDateF.getMillis()) {
                    //é inválido, então o filtro é um dos "default"
                    mv.addObject("dateRangeInvalid", Boolean.TRUE);
                    // This check runs last so that a reversed range overrides both bounds stored
                    // above and falls back to today. It compares the parsed dates even when one of
                    // them was already flagged as invalid.
                    criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                    criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis());
                    optDate = "1";//seta filtro de re correção
                }

                break;
        }

        //campo que contém números dos quartos de interesse é preenchido?
        if (!filterRoom.isEmpty()) {
            //tratando números para ser criado o vetor de critério
            Integer[] roomsNumber = Arrays.asList(filterRoom.split(",")).stream().map(String::trim).filter((room) -> !room.isEmpty()).map((room) -> Integer.parseInt(room)).toArray(Integer[]::new);
            // Each comma-separated part is trimmed and empty parts are skipped, so "101, 102," gives
            // 101 and 102.
            criteriaFiltro.put(AEventTrackerCriteria.ROOM_NUMBER_IN, roomsNumber);
        }
        
        // The value 0, which is the default, adds no responsible criterion. 1 keeps only entries
        // by "SISTEMA", 2 excludes them, and 3 matches the typed name exactly.
        if (filterResponsible == 1) {
            criteriaFiltro.put(AEventTrackerCriteria.RESPONSIBLE_EQ, "SISTEMA");
        } else if (filterResponsible == 2) {
            criteriaFiltro.put(AEventTrackerCriteria.RESPONSIBLE_NEQ, "SISTEMA");
        } else if (filterResponsible == 3) {
            criteriaFiltro.put(AEventTrackerCriteria.RESPONSIBLE_EQ, filterResponsibleName);
        }

        // These are put even when null. The module list defaults to a single 0 and the IMEI to an
        // empty string, and both are always passed on.
        criteriaFiltro.put(AEventTrackerCriteria.ORIGIN_IN, filterOrigin);
        criteriaFiltro.put(AEventTrackerCriteria.DESTINATION_IN, filterDestination);
        criteriaFiltro.put(AEventTrackerCriteria.MODULE_IN, filterModule);
        criteriaFiltro.put(AEventTrackerCriteria.IMEI_EQ, filterImei);
        
        List<JEventTracker> listEventTracker = JServiceLocator.getEventTrackerService().readByCriteria(criteriaFiltro);
        
        mv.addObject("listEventTracker", listEventTracker);
        //esta data poderá ser utilizada nos campos do tipo 'data', como data máxima
        mv.addObject("currentDateJSP", DateTime.now());
        //envia a opção de data para que o JSP restaure o estado
        mv.addObject("optDate", optDate);

        return mv;
    }
}
