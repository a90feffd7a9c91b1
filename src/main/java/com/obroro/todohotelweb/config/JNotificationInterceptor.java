/*
 * Fills request attributes for the page header before each handler: unread alerts, today's tickets
 * awaiting release, today's pending inspections and the logged user's unread messages. It also
 * sets the inspection-module setting and the license status and expiry. License data comes from
 * JLicenseVerifier's static flags and from the expiration date that class stores as a property. It
 * never blocks a request, always returning true.
 */
package com.obroro.todohotelweb.config;

import com.obroro.todohotelcommons.model.JAlert;
import com.obroro.todohotelcommons.model.JMessage;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelcommons.model.property.JProperties;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AAlertCriteria;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.AMessageCriteria;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class JNotificationInterceptor extends HandlerInterceptorAdapter {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

        //Alertas não visualizados
        Map<Long, Object> criteria = new HashMap<>();
        // One map is reused for every query; each block clears it first so a key from the previous
        // query does not narrow the next one.
        criteria.clear();
        criteria.put(AAlertCriteria.VISUALIZED, Boolean.FALSE);
        List<JAlert> listAlert = JServiceLocator.getAlertService().readByCriteria(criteria);

        DateTime dateTime = new DateTime();
        long startDay = dateTime.withTimeAtStartOfDay().getMillis();
        //Pega início do dia de amanhã para que o endDay seja 00:00h de amanha, ou seja, a consulta feita com endDay como limite superior é inferior a 00:00h de amanhã (23:59h de hoje).
        long endDay = dateTime.plusDays(1).withTimeAtStartOfDay().getMillis();

        //Numero de demandas aguardando liberação
        criteria.clear();
        criteria.put(ACleaningTicketCriteria.CLEANING_STATUS_EQ, ECleaningStatus.WAITING_RELEASE);
        criteria.put(ACleaningTicketCriteria.CREATED_TIME_GT, startDay);
        // Only a lower bound, so any ticket created after today's start counts, with no upper
        // limit.
        long amountTopWaitingRelease = JServiceLocator.getCleaningTicketService().countByCriteria(criteria);

        //Número de vistorias pendentes (criadas hoje e não aprovadas)
        criteria.clear();
        criteria.put(ACleaningTicketCriteria.CREATED_TIME_GT, startDay);
        criteria.put(ACleaningTicketCriteria.CREATED_TIME_LT, endDay);
        criteria.put(ACleaningTicketCriteria.INSPECTION, Boolean.TRUE);
        //Tem que ser criado hoje e estar NÃO APROVADO para ser uma vistoria pendente.
        criteria.put(ACleaningTicketCriteria.CLEANING_STATUS_IN, new ECleaningStatus[] {ECleaningStatus.COMPLETED, ECleaningStatus.WAITING_RELEASE});
        long amountInpectionPending = JServiceLocator.getCleaningTicketService().countByCriteria(criteria);

        JUser loggedUser = (JUser) request.getSession().getAttribute("userLogged");

        // Without a logged user, "amountMessageNotRead" is not set at all, so views see it as
        // absent.
        if (loggedUser != null) {
            criteria.clear();
            criteria.put(AMessageCriteria.USER_TO_EQ, loggedUser.getId());
            criteria.put(AMessageCriteria.STATUS_EQ, JMessage.Status.SENT);

            // Messages addressed to this user and still in SENT status count as unread.
            request.setAttribute("amountMessageNotRead", JServiceLocator.getMessageService().countByCriteria(criteria));
        }

        request.setAttribute("amountNewAlert", listAlert.size());

        request.setAttribute("amountTopWaitingRelease", amountTopWaitingRelease);

        request.setAttribute("amountInpectionPending", amountInpectionPending);

        JProperties allProperties = JServiceLocator.getPropertyService().readAllProperties();
        request.setAttribute("inspectionModuleValue", allProperties.getInspectionModule());

        request.setAttribute("listAlert", listAlert);

        // The stored expiration in epoch milliseconds, formatted as day/month/year in the server's
        // default zone. A stored 0 prints the epoch date, and the > 0 test below keeps it from
        // raising the warning.
        DateTime licenseExpiration = new DateTime(allProperties.getLicenseExpirationDate());
        DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy");
        request.setAttribute("licenseExpirationDate", dtf.print(licenseExpiration.getMillis()));
        request.setAttribute("isLicenseOk", JLicenseVerifier.isLicenseOk);
        request.setAttribute("licenseErrorDescription", JLicenseVerifier.licenseErrorDescription);
        request.setAttribute("licenseErrorCode", JLicenseVerifier.licenseErrorCode);

        DateTime today = new DateTime().withTimeAtStartOfDay();

        // Warns during the eight days up to expiry. With an expiration at midnight of the 20th,
        // minus 8 gives the 12th, so the 12th itself does not warn, the 13th through the 20th do,
        // and the 21st does not. Outside the window the attribute is left unset rather than false.
        if (allProperties.getLicenseExpirationDate() > 0 && today.getMillis() > licenseExpiration.minusDays(8).getMillis() && today.getMillis() <= licenseExpiration.getMillis()) {
            request.setAttribute("licenseAboutToExpire", true);
        }

        return true;
    }

}
