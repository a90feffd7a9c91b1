/*
 * Stores a browser push token for the logged-in user: the posted token gets a "webToken" prefix
 * and is saved as that user's device token through the user service. The handler returns 200 as
 * the body on success, or 500 when anything throws, after logging the error and recording an event
 * with the tracker.
 */
package com.obroro.todohotelweb.controller.other;

import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelweb.controller.JMainController;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class JFirebaseController {

    private final Logger LOGGER = Logger.getLogger(JMainController.class);

    @ResponseBody
    @RequestMapping(value = "/firebase/atualizar/rt", method = RequestMethod.POST)
    public int updateFirebaseToken(String token, HttpSession session) throws Exception {
        int result = HttpServletResponse.SC_OK;

        // A missing token parameter still yields "webTokennull" through string concatenation; a
        // session without userLogged throws on getId and lands in the catch.
        try {
            // Adicionando o prefixo
            String webToken = "webToken" + token;

            // Atualiza o token do usuario logado
            JUser userLogged = (JUser) session.getAttribute("userLogged");
            JServiceLocator.getUserService().updateDeviceToken(userLogged.getId(), webToken);
        } catch (Exception e) {
            // The event is created without a user, so recording it does not depend on the session
            // lookup that may have failed.
            result = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
            LOGGER.error("Erro ao atualizar token do firebase.", e);

            // EventTracker
            JServiceLocator.getEventTrackerService().createOnWeb(
                    null,
                    EModule.ERROR,
                    null,
                    "Erro ao atualizar token do firebase. Consulte o log para mais detalhes.",
                    ESystem.WEB,
                    ESystem.FIREBASE,
                    null
            );

        }

        // Retorno
        return result;
    }

}
