/*
 * Lets a user view and change the default PMS user code kept in the hotel preferences. The GET
 * handler shows the current preferences. The POST handler records an event before and after the
 * change through the event tracker, saves the new code and redirects back to the GET page. A flash
 * flag is added only on success.
 */
package com.obroro.todohotelweb.controller.register;

import com.obroro.todohotelcommons.model.JHotelPreferences;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.service.JEventTrackerService;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class JRegDefaultPMSUser {

    private static final Logger LOGGER = Logger.getLogger(JRegDefaultPMSUser.class);

    /**
     * Returns the view for the register of the default pms user for the hotel.
     *
     * @return The modelAndView of the default pms user.
     * @throws Exception
     */
    @RequestMapping(value = "/usuario-padrao", method = RequestMethod.GET)
    public ModelAndView updateDefaultUser() throws Exception {

        ModelAndView mv = new ModelAndView("/home/registers/default_pms_user");
        mv.addObject("hotelPreferences", JServiceLocator.getHotelPreferencesService().getPreferences());
        // defaultUser is a flag the view reads; this page always sets it to true.
        mv.addObject("defaultUser", Boolean.TRUE);

        return mv;
    }

    /**
     * Update the default user on the database.
     *
     * @param code
     * @param redir
     * @param session
     * @return The modelAndView after the operation.
     * @throws Exception
     */
    @RequestMapping(value = "/usuario-padrao", method = RequestMethod.POST)
    public ModelAndView updateDefaultUser(String code, RedirectAttributes redir, HttpSession session) throws Exception {

        JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
        // The session user is read outside the try block so both the success events and the error
        // event can name it.
        JUser sessionUser = (JUser) session.getAttribute("userLogged");

        try {
            String logDescription = "Atualizando código de usuário padrão do PMS para " + code;
            // The first event is recorded with WEB as source and BACKEND as target before the
            // update is attempted; the success event below swaps the two.
            eventTracker.createOnWeb(null, EModule.SETTING, sessionUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
            LOGGER.info(logDescription);
            JHotelPreferences hotelPreferences = JServiceLocator.getHotelPreferencesService().getPreferences();
            // Only the default PMS user field changes, and code is stored exactly as received.
            hotelPreferences.setDefaultPmsUser(code);
            JServiceLocator.getHotelPreferencesService().update(hotelPreferences);

            // A flash attribute survives the redirect below for one request, so the page shows the
            // updated banner once.
            redir.addFlashAttribute("pmsUserCodeUpdated", Boolean.TRUE);

            logDescription = "Código de usuário padrão do PMS atualizado com sucesso para " + code;
            eventTracker.createOnWeb(null, EModule.SETTING, sessionUser, logDescription, ESystem.BACKEND, ESystem.WEB, null);
            LOGGER.info(logDescription);
        } catch (Exception e) {

            // A failure in the update or in either event call lands here; it is recorded under
            // EModule.ERROR, with the exception written to the log.
            String logDescription = "Erro ao atualizar código de usuário padrão do PMS para " + code;
            eventTracker.createOnWeb(null, EModule.ERROR, sessionUser, logDescription, ESystem.BACKEND, ESystem.WEB, null);
            LOGGER.error(logDescription, e);

            // Both outcomes redirect to the same page, and only the absence of the
            // pmsUserCodeUpdated flash flag shows that the change failed.
            return new ModelAndView("redirect:/usuario-padrao");
        }

        return new ModelAndView("redirect:/usuario-padrao");
    }
}
