/*
 * Serves the register page for cleaning checklist items, along with its form and AJAX endpoints.
 * The GET read handler builds the page model from room types, checklist items and hotel
 * preferences. Create, edit and delete each end by redirecting back to that GET with one query
 * flag, which read turns into a banner flag for the view. Create and edit share the same
 * conversion of the form's period text and room type array before calling the checklist service.
 * Every change is logged with the name of the user held in the session under userLogged, and two
 * small POST endpoints update one item's weight and return one item as JSON.
 */
package com.obroro.todohotelweb.controller.register;

import com.google.gson.Gson;
import com.obroro.todohotelcommons.model.JCleaningChecklist;
import com.obroro.todohotelcommons.model.JHotelPreferences;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

import static com.obroro.todohotelcommons.model.JCleaningChecklist.DAILY;
import static java.lang.Boolean.TRUE;
import static javax.servlet.http.HttpServletResponse.SC_OK;

@Controller
public class JRegChecklistController {

    private final Logger LOGGER = Logger.getLogger(JRegChecklistController.class);

    /**
     * This method returns the List of checklist presented to the user on the front end.
     * @param registerItemChecklistDone The method will check if this param contains true or false
     * @return ModelAndView
     * @throws Exception
     */
    @RequestMapping(value = "/cadastro/checklist", method = RequestMethod.GET)
    public ModelAndView read(Boolean registerItemChecklistDone, Boolean registerItemChecklistDeleted, Boolean registerItemChecklistDeletedError, Boolean registerItemChecklistEdited) throws Exception {

        ModelAndView mv = new ModelAndView("/home/registers/checklist");
        mv.addObject("checklistActive", TRUE);

        // Room types are fetched twice. This list, read with an empty criteria map, feeds the
        // view's room type options, while the map built below lets the view look up a room type by
        // the ids each checklist item stores.
        List<JRoomType> listJRoomType = new ArrayList<JRoomType>();
        Map<Long, Object> criteria = new HashMap<Long, Object>();
        listJRoomType = JServiceLocator.getRoomTypeService().readByCriteria(criteria);
        mv.addObject("listJRoomType", listJRoomType);

        criteria = new HashMap<Long, Object>();
        List<JCleaningChecklist> checklistItems = JServiceLocator.getCleaningChecklistService().readByCriteria(criteria);
        mv.addObject("listItems", checklistItems);

        // This lookup passes null rather than an empty map to readByCriteria; each room type is
        // keyed by its id, so a repeated id keeps the last one seen.
        List<JRoomType> roomTypeList = JServiceLocator.getRoomTypeService().readByCriteria(null);
        Map<Long, JRoomType> mapRoomType = new HashMap<Long, JRoomType>();
        for (JRoomType roomType : roomTypeList) {
            mapRoomType.put(roomType.getId(), roomType);
        }
        mv.addObject("mapRoomType",mapRoomType);
        
        // At most one banner flag is set, checked in the order done, deleted, delete error,
        // edited; each counts only when its Boolean parameter is present and true, so an absent
        // parameter is treated as false.
        if(registerItemChecklistDone != null && registerItemChecklistDone){
            mv.addObject("registerItemChecklistDone", TRUE);
        }else if(registerItemChecklistDeleted != null && registerItemChecklistDeleted){
            mv.addObject("registerItemChecklistDeleted", TRUE);
        }else if(registerItemChecklistDeletedError != null && registerItemChecklistDeletedError){
            mv.addObject("registerItemChecklistDeletedError", TRUE);
        }else if(registerItemChecklistEdited != null && registerItemChecklistEdited){
            mv.addObject("registerItemChecklistEdited", TRUE);
        }

        List<JHotelUnit> listJHotelUnit = new ArrayList<JHotelUnit>();
        criteria = new HashMap<Long, Object>();
        listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);

        // Hotel preferences reach the model only when at least one hotel unit exists; with no
        // units the view receives noHotelPreferences instead.
        if (listJHotelUnit.size() > 0) {
            List<JHotelPreferences> listHotelPreferenceses = new ArrayList<JHotelPreferences>();
            criteria = new HashMap<Long, Object>();
            listHotelPreferenceses = JServiceLocator.getHotelPreferencesService().readByCriteria(criteria);

            JHotelPreferences hotelPreferences;
            if (listHotelPreferenceses.size() > 0) {
                // When preferences already exist, the first one's hotel unit id is passed to
                // readById, and that result, not the listed object, is what the view receives.
                hotelPreferences = JServiceLocator.getHotelPreferencesService().readById(listHotelPreferenceses.get(0).getHotelUnit().getId());
            } else{
                // With units but no preferences, this GET request creates and stores a preferences
                // record tied to the first hotel unit, so later reads take the branch above.
                hotelPreferences = new JHotelPreferences();
                hotelPreferences.setHotelUnit(listJHotelUnit.get(0));
                
                JServiceLocator.getHotelPreferencesService().create(hotelPreferences);
            }
            mv.addObject("hotelPreferences", hotelPreferences);
        }else {
            mv.addObject("noHotelPreferences", TRUE);
        }

        return mv;
    }

    /**
     * Creates a new item on checklist.
     * @param filterRoomType List of room types that this item will be created
     * @param cleaningChecklist Item containing the information about the item to be created
     * @return ModelAndView
     * @throws Exception 
     */
    @RequestMapping(value = "/cadastro/checklist", method = RequestMethod.POST)
    public ModelAndView create(Long[] filterRoomType, JCleaningChecklist cleaningChecklist, Long idRoomType, String periodString, Long[] checkout, HttpSession session) throws Exception {
        ModelAndView mv;
        // The success redirect is fixed up front; an exception later in the method propagates
        // instead of reaching it.
        mv = new ModelAndView("redirect:/cadastro/checklist?registerItemChecklistDone=true");

        // With no room type boxes ticked, filterRoomType binds as null and becomes an empty set;
        // repeated ids collapse to one in the set.
        Set<Long> longSet = new HashSet<Long>(Arrays.asList(filterRoomType != null ? filterRoomType : new Long[0]));
        
        cleaningChecklist.setRoomType(longSet);
        // periodString is dereferenced directly, so the form must always send it; empty text and
        // "1" both store DAILY.
        if (periodString.equals("")) {
            cleaningChecklist.setPeriod(DAILY);
        } else if (periodString.equals("1")) {
            cleaningChecklist.setPeriod(DAILY);
        } else {
            // Any other text is parsed as a day count N and stored as N times ONE_DAY_MILLISECONDS
            // minus DAILY, so "3" gives three times ONE_DAY_MILLISECONDS less DAILY; non-numeric
            // text throws NumberFormatException before anything is saved.
            Long i = Long.parseLong(periodString);
            cleaningChecklist.setPeriod((JCleaningChecklist.ONE_DAY_MILLISECONDS * i) - DAILY);
        }
        // Any checkout value replaces the computed period with -1, which is why this check must
        // stay after the period branches.
        if(checkout != null){
            cleaningChecklist.setPeriod(-1L);
        }
        JServiceLocator.getCleaningChecklistService().create(cleaningChecklist);
        
        // The item is already stored when the session user is read here; the session must hold a
        // JUser under userLogged for the log line.
        JUser userForLog = (JUser)session.getAttribute("userLogged");
        LOGGER.warn("Usuário: "+userForLog.getName()+" - Criou o item de checklist '"+cleaningChecklist.getDescription()+"' para '"+cleaningChecklist.getTopic()+"'.");

        return mv;
    }

    /**
     * Edit an existing checklist item
     * @param filterRoomType List of room types for this item
     * @param cleaningChecklist Item containing the information about this checklist
     * @return ModelAndView
     * @throws Exception 
     */
    @RequestMapping(value = "/cadastro/checklist/editar", method = RequestMethod.POST)
    public ModelAndView edit(Long[] filterRoomType, JCleaningChecklist cleaningChecklist, Long idRoomType, String periodString, Long[] checkout, HttpSession session) throws Exception {
        ModelAndView mv;
        // Same room type and period conversion as create, but the bound item, carrying its id from
        // the form, goes to update instead.
        mv = new ModelAndView("redirect:/cadastro/checklist?registerItemChecklistEdited=true");

        Set<Long> longSet = new HashSet<Long>(Arrays.asList(filterRoomType != null ? filterRoomType : new Long[0]));
        
        cleaningChecklist.setRoomType(longSet);
        if (periodString.equals("")) {
            cleaningChecklist.setPeriod(DAILY);
        } else if (periodString.equals("1")) {
            cleaningChecklist.setPeriod(DAILY);
        } else {
            Long i = Long.parseLong(periodString);
            cleaningChecklist.setPeriod((JCleaningChecklist.ONE_DAY_MILLISECONDS * i) - DAILY);
        }
        if(checkout != null){
            cleaningChecklist.setPeriod(-1L);
        }
        JServiceLocator.getCleaningChecklistService().update(cleaningChecklist);
        
        JUser userForLog = (JUser)session.getAttribute("userLogged");
        LOGGER.warn("Usuário: "+userForLog.getName()+" - Editou o item de checklist '"+cleaningChecklist.getDescription()+"' de '"+cleaningChecklist.getTopic()+"'.");

        return mv;
    }

    /**
     * Delete a checklist item from the database
     * @param id id of the item to be deleted
     * @return ModelAndView
     * @throws Exception 
     */
    @RequestMapping(value = "/cadastro/checklist/{id}/deletar", method = RequestMethod.POST)
    public ModelAndView delete(@PathVariable Long id, HttpSession session) throws Exception {
        ModelAndView mv;
        try {
            mv = new ModelAndView("redirect:/cadastro/checklist?registerItemChecklistDeleted=true");
            // The item is read before deletion so its description and topic are still available
            // for the log message.
            JCleaningChecklist cleaningChecklist = JServiceLocator.getCleaningChecklistService().readById(id);
            JServiceLocator.getCleaningChecklistService().delete(id);
            
            JUser userForLog = (JUser)session.getAttribute("userLogged");
            LOGGER.warn("Usuário: "+userForLog.getName()+" - Deletou o item de checklist '"+cleaningChecklist.getDescription()+"' de '"+cleaningChecklist.getTopic()+"'.");

        } catch (Exception e) {
            // An exception from the read, the delete or the logging replaces the success redirect
            // with the delete error flag.
            mv = new ModelAndView("redirect:/cadastro/checklist?registerItemChecklistDeletedError=true");
        }
        return mv;
    }

    /**
     * Refresh the order of the cleaningChecklist.
     *
     * @param idCleaningChecklist id of the cleaningChecklist item.
     * @param newWeight new position of the cleaningChecklist item.
     * @param response
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/cadastro/checklist/atualiza-ordem/rt", method = RequestMethod.POST)
    public void refreshOrderChecklist(Long idCleaningChecklist, int newWeight, HttpServletResponse response) throws Exception {
        // Read-modify-write of a single item: only the weight changes, then the whole item is
        // saved back.
        JCleaningChecklist jCleaningChecklist = JServiceLocator.getCleaningChecklistService().readById(idCleaningChecklist);
        jCleaningChecklist.setWeight(newWeight);
        JServiceLocator.getCleaningChecklistService().update(jCleaningChecklist);
        // The handler returns void, so the status is set explicitly to 200 to give the calling
        // script an empty success response.
        response.setStatus(SC_OK);
    }

    /**
     * Retrieve the info of on spefic checklist item and send its to the front end in Jsonformatt
     * @param idCleaningChecklist id of the checklist item to be retrieved
     * @param response
     * @return Json The checklist item in json format
     * @throws Exception 
     */
    @ResponseBody
    @RequestMapping(value = "/cadastro/checklist/ler/rt", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    public String readOnlyOneItem(Long idCleaningChecklist, HttpServletResponse response) throws Exception {
        // The item is serialized whole with Gson; if readById returns null, Gson produces the text
        // null.
        JCleaningChecklist jCleaningChecklist = JServiceLocator.getCleaningChecklistService().readById(idCleaningChecklist);
       
        Gson gson = new Gson();
        String jsonString = gson.toJson(jCleaningChecklist);

        return jsonString;
    }

}
