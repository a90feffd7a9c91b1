/*
 * Manages the catalogue of arrangement types under /cadastro/arrumacao. The GET handler lists all
 * types together with every Duration value for the forms. The create, edit and delete POST
 * handlers each change one type, log the acting user's name and redirect back with created,
 * updated or deleted, which the listing turns into a status message. Durations arrive as an int id
 * and are turned into a Duration through JArrangementType.Duration.valueOf.
 */
package com.obroro.todohotelweb.controller.housekeeper;

import com.obroro.todohotelcommons.model.JArrangementType;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controls the services, CRUD operations of a JArrangementType
 */
@Controller
public class JHskArrangementTypeController {

    private final Logger LOGGER = Logger.getLogger(JHskArrangementTypeController.class);

    /**
     * Method to read all arrangement types
     */
    @RequestMapping(value = {"/cadastro/arrumacao"}, method = RequestMethod.GET)
    public ModelAndView read(Boolean created, Boolean updated, Boolean deleted) throws Exception {

        // At most one status flag reaches the model, checked in the order created, updated,
        // deleted.
        ModelAndView mv = new ModelAndView("/home/registers/arrangement");

        // left menu control
        mv.addObject("arrangementTypeActive", Boolean.TRUE);


        // Adds current arrangement types to model
        List<JArrangementType> listArrangementTypes = new ArrayList<>();

        Map<Long, Object> criteria = new HashMap<>();
        listArrangementTypes = JServiceLocator.getArrangementTypeService().readByCriteria(criteria);
        mv.addObject("arrangementTypes", listArrangementTypes);


        // Adds duration options to model
        List<JArrangementType.Duration> durationOptions = Arrays.asList(JArrangementType.Duration.values());
        // Every Duration constant is offered in declaration order, so the forms can choose among
        // all of them.
        mv.addObject("durationOptions", durationOptions);


        // Adds the status of the page to the model (whether an action was performed beforehand)
        if (created != null && created.equals(Boolean.TRUE))
            mv.addObject("created", created);
        else if (updated != null && updated.equals(Boolean.TRUE))
            mv.addObject("updated", updated);
        else if (deleted != null && deleted.equals(Boolean.TRUE))
            mv.addObject("deleted", deleted);

        return mv;
    }

    /**
     * Method for creating a new type of arrumation
     */
    @RequestMapping(value = "/cadastro/arrumacao/criar", method = RequestMethod.POST)
    public ModelAndView create(JArrangementType arrangementType, int durationId, HttpSession session) throws Exception {

        // redirect page
        ModelAndView mv = new ModelAndView("redirect:/cadastro/arrumacao?created=true");

        // Spring binds the form fields onto a new JArrangementType; only the duration is set here,
        // from durationId, before the object is saved.
        arrangementType.setDuration(JArrangementType.Duration.valueOf(durationId));

        JServiceLocator.getArrangementTypeService().create(arrangementType);

        // The user is read from the session after the save, so the type is already stored when the
        // log line runs.
        JUser userForLog = (JUser) session.getAttribute("userLogged");

        LOGGER.warn("Usuário: " + userForLog.getName() + " - Criou o tipo de arrumação '" + arrangementType.getName() + "'.");


        return mv;
    }

    /**
     * Method to edit an type of arrumation
     */
    @RequestMapping(value = "/cadastro/arrumacao/editar", method = RequestMethod.POST)
    public ModelAndView edit(Long arrangementTypeId, JArrangementType newArrangementType,
                             int durationId, HttpSession session) throws Exception {

        // redirect page
        ModelAndView mv = new ModelAndView("redirect:/cadastro/arrumacao?updated=true");

        // method to edit, to replace the attributes
        JArrangementType oldArrangementType = JServiceLocator.getArrangementTypeService()
                .readById(arrangementTypeId);
        // Loads the stored type and copies only duration, name and description from the form, so
        // every other field of the stored record keeps its value through update.
        oldArrangementType.setDuration(JArrangementType.Duration.valueOf(durationId));
        oldArrangementType.setName(newArrangementType.getName());
        oldArrangementType.setDescription(newArrangementType.getDescription());

        // uses method generic to update
        JServiceLocator.getArrangementTypeService().update(oldArrangementType);

        JUser userForLog = (JUser) session.getAttribute("userLogged");

        LOGGER.warn("Usuário: " + userForLog.getName() + " - Editou o tipo de arrumação '" + oldArrangementType.getName() + "'.");

        return mv;
    }

    /**
     * Method to delete an arrangement type.
     */
    @RequestMapping(value = {"/cadastro/arrumacao/{idArrangementType}/deletar"}, method = RequestMethod.POST)
    public ModelAndView delete(@PathVariable Long idArrangementType, HttpSession session) throws Exception {

        // redirect page
        ModelAndView mv = new ModelAndView("redirect:/cadastro/arrumacao?deleted=true");

        // read arrangement
        JArrangementType arrangementType = JServiceLocator.getArrangementTypeService()
                .readById(idArrangementType);

        // The type was read before this delete so that its name is still available for the log
        // line once the record is gone.
        JServiceLocator.getArrangementTypeService().delete(idArrangementType);

        JUser userForLog = (JUser) session.getAttribute("userLogged");

        LOGGER.warn("Usuário: " + userForLog.getName() + " - Deletou o tipo de arrumação '" + arrangementType.getName() + "'.");


        return mv;
    }

}
