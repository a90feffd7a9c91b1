/*
 * Handles the entry pages of the web app. The root path redirects to /home, GET /home renders the
 * login page, POST /home authenticates and stores the user in the session under userLogged, and
 * /logout clears that attribute. A failed login redirects back to GET /home with noUser=true,
 * which home turns into a flag for the template. The loginStored cookie links the two /home
 * handlers: login writes or expires it, and home reads it to prefill the login field.
 */
package com.obroro.todohotelweb.controller;

import com.obroro.todohotelcommons.config.JConfig;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelweb.util.JLoggerUtil;
import com.obroro.todohotelweb.util.JPermissionUtils;
import com.obroro.todohotelweb.util.JSessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JMainController {

    private final Logger LOGGER = Logger.getLogger(JMainController.class);

    @RequestMapping(value = "/", method = RequestMethod.GET)
    public String initialRedirect() {
        return "redirect:/home";
    }

    /**
     * On every visit this puts versionWebApp and serverSerial into the session, starts the web log
     * and picks the template flags. The cookie defaults to an empty string, so a browser without
     * the cookie takes the noRemember branch.
     */
    @RequestMapping(value = "/home", method = RequestMethod.GET)
    public ModelAndView home(@CookieValue(value = "loginStored", defaultValue = "") String loginStored,
                             Boolean noUser, Boolean noAccount,
                             HttpSession session) {

        ModelAndView mv = new ModelAndView("/home/login");

        String versionWebApp = JConfig.getInstance().getProjectVersion();
        session.setAttribute("versionWebApp", versionWebApp);
        session.setAttribute("serverSerial",
                JServiceLocator.getPropertyService().readAllProperties().getServerSerial());

        // Inicia logs do webapp
        JLoggerUtil.getInstance().start(JConfig.getWebLogsDir(), "todo-web-logs");

        // Only one message flag is set; noUser wins when both request parameters are true.
        if (noUser != null && noUser)
            mv.addObject("noUser", Boolean.TRUE);
        else if (noAccount != null && noAccount)
            mv.addObject("noAccount", Boolean.TRUE);

        // clean distribution actions to update properly
        JSessionUtils.cleanDistributionOfSession(session);

        // Se houver algum login salvo, ativa o remember para o template
        if (loginStored.length() != 0) {
            mv.addObject("activeRemember", Boolean.TRUE);
            mv.addObject("loginStored", loginStored);
        } else
            mv.addObject("noRemember", Boolean.TRUE);

        return mv;
    }

    /**
     * On success the user gets the first hotel unit, its permissions and a fresh session id before
     * being stored in the session. On failure nothing is written to the session or the response,
     * and only the redirect with noUser=true is returned.
     */
    @RequestMapping(value = "/home", method = RequestMethod.POST)
    public ModelAndView login(String login, String password, HttpSession session,
                              Boolean remember, HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Removes leading and trailing spaces in the login, to prevent common errors
        login = login.trim();

        // try to autenticate the user
        JUser jUser = JServiceLocator.getUserService().login(login, password);

        // validate user and first top menu access page
        ModelAndView mv;
        if (jUser != null) {

            String versionWebApp = JConfig.getInstance().getProjectVersion();
            session.setAttribute("versionWebApp", versionWebApp);

            // Reads all hotel units with an empty criteria map and attaches the first element of
            // the returned list to the user.
            List<JHotelUnit> listJHotelUnit = new ArrayList<>();
            Map<Long, Object> criteria = new HashMap<>();
            listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
            JHotelUnit unit = listJHotelUnit.get(0);
            jUser.setHotelUnit(unit);

            // write and delete cookie if necessary
            if (remember != null && remember) {
                Cookie cookieLogin = new Cookie("loginStored", login);
                // Keeps the stored login for 604800 seconds, which is one week.
                cookieLogin.setMaxAge(7 * 24 * 60 * 60);    //7day*24hours*60min*60sec
                response.addCookie(cookieLogin);
            } else {
                Cookie cookieLogin = new Cookie("loginStored", "");
                // A max age of zero tells the browser to delete the cookie, so unticking remember
                // also forgets a login stored earlier.
                cookieLogin.setMaxAge(0);
                response.addCookie(cookieLogin);
            }

            // set permission in all comps
            JPermissionUtils.setUserPermission(jUser);
            // A new session id at login, so that an id known before it does not reach the user's session
            request.changeSessionId();
            // The other controllers read the logged user back from this attribute for their log
            // lines.
            session.setAttribute("userLogged", jUser);

            LOGGER.warn("Usuário: " + jUser.getName() + " logou no sistema.");

            // when get the first page, just add to the url according to the mapping controller
            mv = new ModelAndView("redirect:/" + JPermissionUtils.firstPageAccordingToPermission(jUser));
        } else
            mv = new ModelAndView("redirect:/home?noUser=true");

        return mv;
    }

    @RequestMapping("/logout")
    public String logout(HttpSession session) {
        // Only the userLogged attribute is cleared; versionWebApp and serverSerial stay in the
        // session until the next home visit overwrites them.
        session.setAttribute("userLogged", null);
        return "redirect:/home";
    }
}
