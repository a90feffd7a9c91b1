/*
 * Builds the occupation page. It turns the date mode, date range, sections, room numbers and
 * occupied choice into one criteria map, then reads the matching occupation records sorted newest
 * first. It also asks the occupation service for percentages under the same criteria and sends
 * them to the view as JSON. A request that picks a non-today mode but gives no dates is redirected
 * back, keeping only the room and occupied choices.
 */
package com.obroro.todohotelweb.controller.report;

import com.google.gson.Gson;
import com.obroro.todohotelcommons.model.JOccupation;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AOccupationCriteria;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.service.JRoomService;
import com.obroro.todohotelweb.util.JDateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JRepOccupationController {
    
    /**
     * optDate 1 (the default) means today and ignores the date fields, while other values use
     * them. occupied 1 keeps occupied records, 2 keeps unoccupied ones, and any other value
     * (default 3) adds no occupancy criterion. oneOccupationStatusLong, when present, overrides
     * occupied.
     */
    @RequestMapping(value="/ocupacao", method=RequestMethod.GET)
    public ModelAndView occupationReport (@RequestParam(defaultValue = "1") int optDate, String filterDateS_String, String filterDateF_String, @RequestParam(defaultValue = "") String filterRoom, @RequestParam(defaultValue = "3") int occupied, Long[] filterSection, Long oneOccupationStatusLong ) throws Exception{
        
        DateTime filterDateS = null;
        DateTime filterDateF = null;
        if (filterDateS_String != null)
            filterDateS = JDateUtils.parseValidDateTime(filterDateS_String);
        if (filterDateF_String != null)
            filterDateF = JDateUtils.parseValidDateTime(filterDateF_String);
        
        // se o formulario enviado por filtrar nao tiver data, recarrega a pagina principal
        // mantendo apenas o quarto e o status de ocupacao
        if (optDate > 1 && filterDateS == null && filterDateF == null) { 
            // Example: filterRoom "101" with occupied 3 gives
            // "redirect:/ocupacao?&filterRoom=101&occupied=3". That request carries no optDate, so
            // it falls back to today.
            String url = "redirect:/ocupacao?";
            if (!filterRoom.isEmpty())
                url += "&filterRoom="   + filterRoom;
            url += "&occupied="         + occupied;
            return new ModelAndView(url);
        }
        
        ModelAndView mv = new ModelAndView("/home/occupation");
        if (oneOccupationStatusLong != null)
            occupied = oneOccupationStatusLong.intValue();
        
        Map<Long,Object> criteria = new HashMap<>();
        
        // Today is matched by DATE_EQ with the current millis. In a range, a missing bound is put
        // as null.
        if (optDate == 1)
            criteria.put(AOccupationCriteria.DATE_EQ, System.currentTimeMillis());
        else if (filterDateF != null || filterDateS != null) {
            criteria.put(AOccupationCriteria.DATE_GE, (filterDateS==null) ? null : filterDateS.getMillis() );
            criteria.put(AOccupationCriteria.DATE_LE, (filterDateF==null) ? null : filterDateF.getMillis() );
        }
        
        criteria.put(AOccupationCriteria.HOTEL_SECTION_FK_IN, filterSection);
        
        if (!filterRoom.isEmpty()) {
            // Numbers are used as split, without trimming, so "101, 102" looks up " 102". Unknown
            // numbers are dropped, and if none match, the single id 0 keeps the room criterion in
            // place.
            String [] roomNumber = filterRoom.split(",");

            List<JRoom> listJRoomAll = new ArrayList<>();
            JRoomService roomService;
            roomService = JServiceLocator.getRoomService();
            // busca cada quarto pelo numero informado
            for (int i = 0; i < roomNumber.length; i++) {
                Map<Long, Object> criteriaAux    = new HashMap<>();
                criteriaAux.put(ARoomCriteria.ROOM_NUMBER_EQ, roomNumber[i]);
                List<JRoom> listRoom = roomService.readByCriteria(criteriaAux);
                if (listRoom.size() > 0) {
                    listJRoomAll.add(listRoom.get(0));
                }
            }
            if (listJRoomAll.size() > 0) {
                Long[] room = new Long[listJRoomAll.size()];
                for (int i = 0; i < listJRoomAll.size(); i++) {
                    room[i] = listJRoomAll.get(i).getId();
                }
                criteria.put(AOccupationCriteria.ROOM_FK_IN, room);
            }
            else {
                // se nao tem numero de quartos coerente, informar para seta campo em 
                // branco ao inves de ignorar
                Long[] room = new Long[1];
                room[0] = 0L;
                criteria.put(AOccupationCriteria.ROOM_FK_IN, room); 
            }
        }
        if (occupied == 1)
            criteria.put(AOccupationCriteria.OCCUPIED_EQ, true);
        else if (occupied == 2)
            criteria.put(AOccupationCriteria.OCCUPIED_EQ, false);
            
           
        List<JOccupation> occupationList = JServiceLocator.getOccupationService().readByCriteria(criteria);
        // Newest date first, then room number ascending among records on the same date.
        Collections.sort(occupationList,  new Comparator<JOccupation>() {
            @Override
            public int compare(JOccupation s1, JOccupation s2) {
                int i = Long.compare(s2.getDate(), s1.getDate());
                if (i == 0)
                    i = (s1.getRoom().getNumber()).compareTo(s2.getRoom().getNumber());
                return i;
            }
        });
        
        mv.addObject("optDate", optDate);
        mv.addObject("filterDateF", filterDateF);
        mv.addObject("filterDateS", filterDateS);
        mv.addObject("filterSection", filterSection);
        mv.addObject("occupied", occupied);
        mv.addObject("filterRoom", filterRoom); 
        mv.addObject("occupationActive", true);
        mv.addObject("hotelSectionList", JServiceLocator.getHotelSectionService().readByCriteria(null));
        mv.addObject("occupationList", occupationList);
        final Gson gson = new Gson();
        // The percentage query reuses the exact criteria map of the list, so the percentages cover
        // the same filters as occupationList.
        mv.addObject("occupationPercent", gson.toJson(JServiceLocator.getOccupationService().readOccupationAsPercentage(criteria)));
        
        mv.addObject("currentDateJSP", (DateTime.now()));
        
        return mv;
    }
}
