/*
 * Catches any Exception that escapes a controller, logs it with its stack trace, records a generic
 * web error event for the session's user and renders /error/generic_error. Besides the exception's
 * cause and message, it adds the same four request-derived fields that JErrorController builds,
 * under the same model keys, so both error views can show them.
 */
package com.obroro.todohotelweb.controller.exception;

import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelweb.util.JErrorUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.servlet.ModelAndView;

/**
 * All uncaught exceptions that are thrown from the Spring MVC Controller methods are sent
 * to @ExceptionHandler annotated methods defined in exception handler classes.
 * These method can return a customized ModelAndView object according to the type of exception handled.
 * We apply the @ControllerAdvice annotation to make this class as global exception handling class for Spring MVC application.
 * This annotation turns this class into an around-advice for all controllers in Spring MVC application.
 */
@ControllerAdvice
public class JGlobalExceptionController {

    private final Logger LOGGER = Logger.getLogger(JGlobalExceptionController.class);

    /**
     * The @ExceptionHandler annotation declares handleAllException method to be invoked for all exceptions thrown
     * from Spring MVC controllers. It sets the error page view to /error/generic_error,
     * assigns the exception cause and message to ModelAndView object and then returns it as its response.
     */
    @ExceptionHandler(Exception.class)
    public ModelAndView handleAllException(Exception ex, HttpSession session,
                                           HttpServletRequest httpRequest) {

        ModelAndView mv = new ModelAndView("/error/generic_error");

        // This is null when no user is logged in, and it is passed on to the event tracker
        // unchanged.
        JUser userForLog = (JUser) session.getAttribute("userLogged");

        if (ex != null) {
            LOGGER.error(ex.getMessage(), ex);
            // Records the failure with module ERROR, WEB for both system arguments, and the
            // exception message after a fixed prefix.
            JServiceLocator.getEventTrackerService()
                    .createOnWeb(null, EModule.ERROR, userForLog, "Generic Web Error: " + ex.getMessage(),
                                 ESystem.WEB, ESystem.WEB,
                                 null);

            // The cause is added as the throwable itself and is null when the exception wraps no
            // other exception.
            mv.addObject("genericErrorCause", ex.getCause());
            mv.addObject("genericErrorMessage", ex.getMessage());
        }

        // These fields are filled independently of the exception branch, so the keys appear even
        // when ex is null.
        if (httpRequest != null) {
            int httpErrorCode = JErrorUtils.getErrorCode(httpRequest);

            String errorException = JErrorUtils.getException(httpRequest);
            String errorMessage = JErrorUtils.getMessageError(httpRequest);

            String errorShort = JErrorUtils.getErrorShortMessage(httpErrorCode);

            mv.addObject("httpErrorCode", httpErrorCode);
            mv.addObject("errorException", errorException);
            mv.addObject("errorMessage", errorMessage);
            mv.addObject("errorShort", errorShort);
        }

        return mv;
    }
}
