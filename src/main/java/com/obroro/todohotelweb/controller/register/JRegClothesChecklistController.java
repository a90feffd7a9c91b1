/*
 * Serves the register page for clothes (rouparia) checklist items, along with its form and AJAX
 * endpoints. It follows the same pattern as the cleaning checklist controller but carries a price
 * instead of a period. The GET read handler builds the model from room types, items and hotel
 * preferences, and create, edit and delete redirect back to it with one query flag that read turns
 * into a banner flag. Create and edit pass the free-form price text through setPriceAsBigDecimal,
 * which strips it and parses it as a Brazilian Portuguese number before the item is saved. Every
 * change is logged with the session's userLogged name.
 */
package com.obroro.todohotelweb.controller.register;

import com.google.gson.Gson;
import com.obroro.todohotelcommons.model.JClothesChecklist;
import com.obroro.todohotelcommons.model.JHotelPreferences;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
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

import static java.lang.Boolean.TRUE;
import static javax.servlet.http.HttpServletResponse.SC_OK;

@Controller
public class JRegClothesChecklistController {

    private final Logger LOGGER = Logger.getLogger(JRegClothesChecklistController.class);

    /**
     * Read the clothes checklist on the database.
     *
     * @param registerItemRoupariaDone
     * @param registerItemRoupariaDeleted
     * @param registerItemRoupariaDeletedError
     * @param registerItemRoupariaEdited
     * @return The modelAndView of the clothes checklist.
     * @throws Exception
     */
    @RequestMapping(value = "/cadastro/rouparia", method = RequestMethod.GET)
    public ModelAndView read(Boolean registerItemRoupariaDone, Boolean registerItemRoupariaDeleted, Boolean registerItemRoupariaDeletedError, Boolean registerItemRoupariaEdited)
            throws Exception {

        ModelAndView mv = new ModelAndView("/home/registers/clothes");

        mv.addObject("clothesActive", TRUE);

        // This list, read with an empty criteria map, supplies the room type options shown on the
        // page.
        List<JRoomType> listJRoomType = new ArrayList<JRoomType>();
        Map<Long, Object> criteria = new HashMap<Long, Object>();
        listJRoomType = JServiceLocator.getRoomTypeService().readByCriteria(criteria);
        mv.addObject("listJRoomType", listJRoomType);

        criteria = new HashMap<Long, Object>();
        List<JClothesChecklist> clothesChecklist = JServiceLocator.getClothesChecklistService().readByCriteria(criteria);

        // A second read with null criteria builds an id-keyed map, named mapRoomTypeList on this
        // page, so the view can resolve the room type ids stored on each item.
        List<JRoomType> roomTypeList = JServiceLocator.getRoomTypeService().readByCriteria(null);
        Map<Long, JRoomType> mapRoomTypeList = new HashMap<Long, JRoomType>();
        for (JRoomType jRoomType : roomTypeList) {
            mapRoomTypeList.put(jRoomType.getId(), jRoomType);
        }
        mv.addObject("mapRoomTypeList", mapRoomTypeList);

        mv.addObject("listItems", clothesChecklist);

        // Only the first present-and-true flag is copied, in the order done, deleted, delete
        // error, edited; a missing parameter counts as false.
        if (registerItemRoupariaDone != null && registerItemRoupariaDone) {
            mv.addObject("registerItemRoupariaDone", TRUE);
        } else if (registerItemRoupariaDeleted != null && registerItemRoupariaDeleted) {
            mv.addObject("registerItemRoupariaDeleted", TRUE);
        } else if (registerItemRoupariaDeletedError != null && registerItemRoupariaDeletedError) {
            mv.addObject("registerItemRoupariaDeletedError", TRUE);
        } else if (registerItemRoupariaEdited != null && registerItemRoupariaEdited) {
            mv.addObject("registerItemRoupariaEdited", TRUE);
        }

        List<JHotelUnit> listJHotelUnit = new ArrayList<JHotelUnit>();
        criteria = new HashMap<Long, Object>();
        listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);

        // Without any hotel unit, no preferences are loaded or created and the view gets
        // noHotelPreferences.
        if (listJHotelUnit.size() > 0) {
            List<JHotelPreferences> listHotelPreferenceses = new ArrayList<JHotelPreferences>();
            criteria = new HashMap<Long, Object>();
            listHotelPreferenceses = JServiceLocator.getHotelPreferencesService().readByCriteria(criteria);

            JHotelPreferences hotelPreferences;
            if (listHotelPreferenceses.size() > 0) {
                // Existing preferences are re-read through readById using the first listed
                // preference's hotel unit id.
                hotelPreferences = JServiceLocator.getHotelPreferencesService().readById(listHotelPreferenceses.get(0).getHotelUnit().getId());
            } else {
                // On the first visit with units but no preferences, this GET creates and stores a
                // record tied to the first hotel unit.
                hotelPreferences = new JHotelPreferences();
                hotelPreferences.setHotelUnit(listJHotelUnit.get(0));
                JServiceLocator.getHotelPreferencesService().create(hotelPreferences);
            }
            mv.addObject("hotelPreferences", hotelPreferences);
        } else {
            mv.addObject("noHotelPreferences", TRUE);
        }

        return mv;
    }

    /**
     * Create a item on in clothes checklist.
     *
     * @param filterRoomType
     * @param clothesChecklist the clothes checklist item to be created.
     * @param idRoomType
     * @param priceString
     * @return The modelAndView after the operation.
     * @throws Exception
     */
    @RequestMapping(value = "/cadastro/rouparia", method = RequestMethod.POST)
    public ModelAndView create(Long[] filterRoomType, JClothesChecklist clothesChecklist, Long idRoomType, String priceString, HttpSession session) throws Exception {
        ModelAndView mv;
        mv = new ModelAndView("redirect:/cadastro/rouparia?registerItemRoupariaDone=true");

        // Create replaces the item's room types with exactly the ticked ids; no ticks gives an
        // empty set.
        Set<Long> longSet = new HashSet<Long>(Arrays.asList(filterRoomType != null ? filterRoomType : new Long[0]));
        clothesChecklist.setRoomType(longSet);

        // A null or empty price leaves the price bound from the form untouched; text containing no
        // digits throws ParseException and nothing is created.
        setPriceAsBigDecimal(priceString, clothesChecklist);

        JServiceLocator.getClothesChecklistService().create(clothesChecklist);

        JUser userForLog = (JUser) session.getAttribute("userLogged");
        LOGGER.warn("Usuário: " + userForLog.getName() + " - Criou o item de rouparia '" + clothesChecklist.getDescription() + "' para '" + clothesChecklist.getTopic() + "'.");

        return mv;
    }

    /**
     * Edit the item of the clothes checklist.
     *
     * @param filterRoomType
     * @param clothesChecklist the clothes checklist item to be edited.
     * @param idRoomType
     * @param priceString
     * @param session
     * @return The modelAndView after the operation.
     * @throws Exception
     */
    @RequestMapping(value = "/cadastro/rouparia/editar", method = RequestMethod.POST)
    public ModelAndView edit(Long[] filterRoomType, JClothesChecklist clothesChecklist, Long idRoomType, String priceString, HttpSession session) throws Exception {
        ModelAndView mv;
        mv = new ModelAndView("redirect:/cadastro/rouparia?registerItemRoupariaEdited=true");

        // Unlike create, edit adds the ticked ids to the set already held by the bound item
        // instead of replacing it, so it needs getRoomType to return a mutable, non-null set after
        // binding.
        clothesChecklist.getRoomType().addAll(Arrays.asList(filterRoomType != null ? filterRoomType : new Long[0]));

        // The same price rule as create applies, so an empty price field keeps whatever price was
        // bound.
        setPriceAsBigDecimal(priceString, clothesChecklist);

        JServiceLocator.getClothesChecklistService().update(clothesChecklist);

        JUser userForLog = (JUser) session.getAttribute("userLogged");
        LOGGER.warn("Usuário: " + userForLog.getName() + " - Editou o item de rouparia '" + clothesChecklist.getDescription() + "' de '" + clothesChecklist.getTopic() + "'.");

        return mv;
    }

    /**
     * Delete a checklist item on the clothes checklist.
     *
     * @param id the id of the item to be deleted in the clothes checklist.
     * @return The modelAndView after the operation.
     * @throws Exception
     */
    @RequestMapping(value = "/cadastro/rouparia/{id}/deletar", method = RequestMethod.POST)
    public ModelAndView delete(@PathVariable Long id, HttpSession session) throws Exception {
        ModelAndView mv;
        try {
            mv = new ModelAndView("redirect:/cadastro/rouparia?registerItemRoupariaDeleted=true");
            // The item is loaded before deletion so its description and topic can still be logged
            // afterwards.
            JClothesChecklist clothesChecklist = JServiceLocator.getClothesChecklistService().readById(id);
            JServiceLocator.getClothesChecklistService().delete(id);

            JUser userForLog = (JUser) session.getAttribute("userLogged");
            LOGGER.warn("Usuário: " + userForLog.getName() + " - Deletou o item de rouparia '" + clothesChecklist.getDescription() + "' de '" + clothesChecklist.getTopic() + "'.");

        } catch (Exception e) {
            // An exception from the read, the delete or the logging swaps in the delete error
            // redirect.
            mv = new ModelAndView("redirect:/cadastro/rouparia?registerItemRoupariaDeletedError=true");
        }
        return mv;
    }

    /**
     * Refresh the order of the clothes checklist.
     *
     * @param idClothesChecklist id of the clothes checklist item.
     * @param newWeight new position of the clothes checklist item.
     * @param response
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/cadastro/rouparia/atualiza-ordem/rt", method = RequestMethod.POST)
    public void refreshOrderChecklist(Long idClothesChecklist, int newWeight, HttpServletResponse response) throws Exception {
        // Only the weight is changed; the rest of the loaded item is saved back unchanged.
        JClothesChecklist clothesChecklist = JServiceLocator.getClothesChecklistService().readById(idClothesChecklist);
        clothesChecklist.setWeight(newWeight);
        JServiceLocator.getClothesChecklistService().update(clothesChecklist);
        // The handler returns void, so the 200 status is set explicitly for the calling script.
        response.setStatus(SC_OK);
    }

    /**
     * Read an item in the clothes checklist.
     *
     * @param idClothesChecklist
     * @param response
     * @return The json of the JClothesChecklist.
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/cadastro/rouparia/ler/rt", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    public String readOnlyOneItem(Long idClothesChecklist, HttpServletResponse response) throws Exception {
        // Gson serializes the whole loaded item, including its price and room type ids; a null
        // result serializes as null.
        JClothesChecklist clothesChecklist = JServiceLocator.getClothesChecklistService().readById(idClothesChecklist);

        Gson gson = new Gson();
        String jsonString = gson.toJson(clothesChecklist);

        return jsonString;
    }

    /**
     * Parses with the locale's number format switched to return BigDecimal, so no binary rounding
     * occurs. Every character except digits, dot and comma is removed first. With pt-BR, where dot
     * groups thousands and comma marks decimals, "R$ 1.234,56" becomes "1.234,56" and parses to
     * 1234.56; text left empty after stripping throws ParseException.
     */
    private BigDecimal parsePriceStringToBigDecimal(String amount, Locale locale) throws ParseException {
        final NumberFormat format = NumberFormat.getNumberInstance(locale);
        if (format instanceof DecimalFormat) {
            ((DecimalFormat) format).setParseBigDecimal(true);
        }
        return (BigDecimal) format.parse(amount.replaceAll("[^\\d.,]", ""));
    }

    /**
     * Add the price from the string to the clothes checklist.
     *
     * @param priceString
     * @param clothesChecklist the clothes checklist item.
     * @throws ParseException
     */
    private void setPriceAsBigDecimal(String priceString, JClothesChecklist clothesChecklist) throws ParseException {
        if (priceString != null && !priceString.isEmpty()) {
            // The pt-BR locale is fixed here regardless of the request's locale, so a dot is
            // always read as a thousands separator.
            BigDecimal priceAsBigDecimal = parsePriceStringToBigDecimal(priceString, new Locale("pt", "BR"));
            clothesChecklist.setPrice(priceAsBigDecimal);
        }
    }
}
