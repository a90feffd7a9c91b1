/*
 * Renders the shared error view for GET /errors, filling it with the status code, exception,
 * message and short text that JErrorUtils reads from the request.
 */
package com.obroro.todohotelweb.controller.error;

import com.obroro.todohotelweb.util.JErrorUtils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * Exception: restrito com http status code
 */
@Controller
public class JErrorController {

    /*
     * Accesses the error related information from the HTTP Servlet Request and assembles a
     * ModelAndView object that is returned as response to the HTTP request.
     */
    @RequestMapping(value = "/errors", method = RequestMethod.GET)
    public ModelAndView renderErrorPage(HttpServletRequest httpRequest) {

        ModelAndView errorPage = new ModelAndView("/error/errors");

        // With a null request the view is returned without any error fields, so the template must
        // cope with their absence.
        if (httpRequest != null) {

            int httpErrorCode = JErrorUtils.getErrorCode(httpRequest);

            String errorException = JErrorUtils.getException(httpRequest);
            String errorMessage = JErrorUtils.getMessageError(httpRequest);

            // The short text is derived from the numeric code alone, not from the exception or its
            // message.
            String errorShort = JErrorUtils.getErrorShortMessage(httpErrorCode);

            errorPage.addObject("errorShort", errorShort);
            errorPage.addObject("errorException", errorException);
            errorPage.addObject("errorMessage", errorMessage);
            errorPage.addObject("httpErrorCode", httpErrorCode);
        }
        return errorPage;
    }
}
