/*
 * Serves the housekeeping dashboard: page handlers build Spring MVC views from cleaning tickets
 * created since the start of the current day, and a JSON endpoint returns that day's totals plus a
 * list of finished cleanings. Tickets are read through the service locator with a criteria map
 * keyed by ACleaningTicketCriteria constants. The loops pass each ticket through
 * configureExportAttributes before sorting it into per-status lists or counters. Counts sent to
 * views are formatted as strings of at least two digits. The release endpoint does not read
 * tickets; it sends an authenticated PUT to the external API whose base URL comes from the stored
 * properties. getCleaningResult decides whether one finished cleaning beat its room type's time
 * goal.
 */
package com.obroro.todohotelweb.controller.other;

import com.obroro.apiclient.JAPIClient;
import com.obroro.apiclient.Response;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelcommons.model.property.JProperties;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;
import com.obroro.todohotelweb.dto.JCleaningTicketDTO;
import com.obroro.todohotelweb.entity.JDashboardInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Holds no per-request state; every handler rereads tickets from the services on each call, so
 * figures reflect the moment of the request.
 */
@Controller
public class JDashboardController {

    /**
     * Used only by dashboardInfo, to warn about completed tickets whose DTO could not be built.
     */
    private final Logger LOGGER = Logger.getLogger(JDashboardController.class);

    /**
     * Renders the dashboard page with no data besides the dashboardActive flag, which each page
     * handler in this class also sets.
     */
    @RequestMapping(value = "/dashboard", method = RequestMethod.GET)
    public ModelAndView dashboard() throws Exception {
        ModelAndView mv = new ModelAndView("/home/dashboard/dashboard");

        mv.addObject("dashboardActive", Boolean.TRUE);

        return mv;
    }

    /**
     * Tela de Quartos Pendentes. JCleaningTicket.
     */
    @RequestMapping(value = "/dashboard/quartos-pedentes", method = RequestMethod.GET)
    public ModelAndView pendingRoom(int option, Boolean roomReleased) throws Exception {
        // option is passed back to the view unchanged; roomReleased is a Boolean, so it is null
        // when the request omits it.
        ModelAndView mv = new ModelAndView("/home/dashboard/pending_room");

        mv.addObject("dashboardActive", Boolean.TRUE);
        mv.addObject("option", option);

        // JCleaningTicket
        List<JCleaningTicket> listJCleaningTicket = new ArrayList<>();
        // This map is reused for the second query below, which is why it is cleared there before
        // being refilled.
        Map<Long, Object> criteria = new HashMap<>();
        DateTime dateTime = new DateTime();

        // The lower bound is local midnight in epoch milliseconds, so a request at 15:00 sees only
        // tickets created after 00:00 today; tickets from earlier days that are still open are not
        // listed.
        criteria.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateTime.withTimeAtStartOfDay().getMillis());
        listJCleaningTicket = JServiceLocator.getCleaningTicketService().readByCriteria(criteria);

        // JCleaningTicket - em andamento, esperando, prontos para liberar
        List<JCleaningTicket> listJCleaningTicketWaiting = new ArrayList<>();
        List<JCleaningTicket> listJCleaningTicketInProgress = new ArrayList<>();
        List<JCleaningTicket> listJCleaningTicketWaitingRelease = new ArrayList<>();
        int totalWaiting = 0;
        int totalInProgress = 0;
        int totalWaitingRelease = 0;

        for (JCleaningTicket jCleaningTicket : listJCleaningTicket) {
            jCleaningTicket.configureExportAttributes(jCleaningTicket);

            // PAUSED tickets are shown together with IN_PROGRESS. WAITING and COMPLETED tickets
            // from this read fall to default and are dropped, because the waiting list comes from
            // its own query below.
            switch (jCleaningTicket.getCleaningStatus()) {
                case IN_PROGRESS:
                    listJCleaningTicketInProgress.add(jCleaningTicket);
                    break;
                case PAUSED:
                    listJCleaningTicketInProgress.add(jCleaningTicket);
                    break;
                case WAITING_RELEASE:
                    listJCleaningTicketWaitingRelease.add(jCleaningTicket);
                    break;
                default:
                    break;
            }

        }

        // Clearing limits the second read to exactly the two conditions put next.
        criteria.clear();
        criteria.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateTime.withTimeAtStartOfDay().getMillis());
        criteria.put(ACleaningTicketCriteria.CLEANING_STATUS_EQ, ECleaningStatus.WAITING);
        // Waiting tickets come from readByCriteriaWithRealTimeRoom instead of the first list, and
        // they are not passed through configureExportAttributes.
        listJCleaningTicketWaiting = JServiceLocator.getCleaningTicketService().readByCriteriaWithRealTimeRoom(criteria);

        // Total de tickets
        totalInProgress = listJCleaningTicketInProgress.size();
        totalWaiting = listJCleaningTicketWaiting.size();
        totalWaitingRelease = listJCleaningTicketWaitingRelease.size();

        // Populando dados
        mv.addObject("listJCleaningTicketInProgress", listJCleaningTicketInProgress);
        mv.addObject("listJCleaningTicketWaiting", listJCleaningTicketWaiting);
        mv.addObject("listJCleaningTicketWaitingRelease", listJCleaningTicketWaitingRelease);

        // %02d pads to two digits: 5 becomes "05", 0 becomes "00", and 123 stays "123".
        mv.addObject("totalWaiting", String.format("%02d", totalWaiting));
        mv.addObject("totalInProgress", String.format("%02d", totalInProgress));
        mv.addObject("totalWaitingRelease", String.format("%02d", totalWaitingRelease));

        // Testing null first avoids unboxing a missing parameter; the flag is added only when
        // true, so otherwise the view gets no roomReleased entry.
        if (roomReleased != null && roomReleased) {
            mv.addObject("roomReleased", Boolean.TRUE);
        }

        return mv;
    }

    /**
     * Tela de Quartos Pendentes. Libera o quarto do JCleaningTicket pela API.
     */
    @ResponseBody
    @RequestMapping(value = "/dashboard/quartos-pedentes/{idCleaningTicket}/release/rt", method = RequestMethod.POST,
            produces = "application/json")
    public int releaseRoom(@PathVariable Long idCleaningTicket, HttpSession session) throws Exception {
        // The status code itself is the JSON body: the API's status when the call returns, or 204
        // when the id is missing or the call throws.
        int result = HttpServletResponse.SC_NO_CONTENT; //204

        if (idCleaningTicket != null) {

            // Obtendo a url da api a partir das propriedades
            JProperties props = JServiceLocator.getPropertyService().readAllProperties();
            // For id 42 this appends /cleaning-tickets/42/release-room to the configured API base
            // URL.
            String uri = props.getApiUrl() + "/cleaning-tickets/" + idCleaningTicket + "/release-room";

            // Token
            JUser jUser = (JUser) session.getAttribute("userLogged");
            // The token encodes the session's logged-in user and expires one day after the
            // request; it travels in the x-access-token header.
            Date expirationDate = new DateTime().plusDays(1).toDate();
            String token = JServiceLocator.getJWTService().encodeUser(jUser, expirationDate);

            // Requisição para a API
            try {
                // PUT with an empty string body; the status of whatever response comes back is
                // passed through as is.
                Response sync = new JAPIClient(uri).header("x-access-token", token).put("").sync();
                result = sync.getStatus();
            } catch (Exception e) {
                // The failure is not rethrown; it is recorded with the event tracker together with
                // the user and the full URI, and the client still receives 204.
                result = HttpServletResponse.SC_NO_CONTENT; //204

                // EventTracker
                JServiceLocator.getEventTrackerService().createOnWeb(
                        null,
                        EModule.ERROR,
                        jUser,
                        "Endereço inválido para liberação de quarto: " + uri,
                        ESystem.WEB,
                        ESystem.BACKEND,
                        null
                );
            }

        }

        // Retorno
        return result;
    }

    /**
     * Tela de Quartos Verificados. JCleaningTicket.
     */
    @RequestMapping(value = "/dashboard/quartos-verificados", method = RequestMethod.GET)
    public ModelAndView verifiedRoom(int option) throws Exception {
        // Reads only COMPLETED tickets created since local midnight and groups them by appointed
        // status id into the lists below.
        ModelAndView mv = new ModelAndView("/home/dashboard/verified_room");

        // Propriedades
        mv.addObject("dashboardActive", Boolean.TRUE);
        mv.addObject("option", option);
        DateTime dateTime = new DateTime();

        // JCleaningTicket
        List<JCleaningTicket> listJCleaningTicket = new ArrayList<>();
        Map<Long, Object> criteria = new HashMap<>();

        criteria.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateTime.withTimeAtStartOfDay().getMillis());
        criteria.put(ACleaningTicketCriteria.CLEANING_STATUS_EQ, ECleaningStatus.COMPLETED);
        listJCleaningTicket = JServiceLocator.getCleaningTicketService().readByCriteria(criteria);

        // JCleaningTicket - bloqueados, limpos, dirty
        List<JCleaningTicket> listJCleaningTicketBlockedM = new ArrayList<>();
        List<JCleaningTicket> listJCleaningTicketBlockedD = new ArrayList<>();
        List<JCleaningTicket> listJCleaningTicketCleanVC = new ArrayList<>();
        List<JCleaningTicket> listJCleaningTicketCleanCO = new ArrayList<>();
        List<JCleaningTicket> listJCleaningTicketCleanOC = new ArrayList<>();
        List<JCleaningTicket> listJCleaningTicketCleanDidNotWant = new ArrayList<>();
        List<JCleaningTicket> listJCleaningTicketSleepOut = new ArrayList<>();
        // Novas opcoes
        List<JCleaningTicket> listJCleaningTicketSite = new ArrayList<>();
        List<JCleaningTicket> listJCleaningTicketGroup = new ArrayList<>();
        List<JCleaningTicket> listJCleaningTicketReserved = new ArrayList<>();

        // Quantidades
        int totalBlockedM = 0;
        int totalBlockedD = 0;
        int totalCleanCO = 0;
        int totalCleanVC = 0;
        int totalCleanOC = 0;
        int totalClean = 0;
        int totalBD = 0;
        int totalSO = 0;
        int totalDNW = 0;
        int totalDirty = 0;
        int totalSite = 0;
        int totalGroup = 0;
        int totalReserved = 0;
        int totalOthers = 0;
        int totalCompleted = 0;

        for (JCleaningTicket jCleaningTicket : listJCleaningTicket) {
            // apenas quartos prontos
            if (!jCleaningTicket.isDone()) {
                // Completed tickets that are not done are skipped entirely, so they appear in no
                // list and no total.
                continue;
            }

            jCleaningTicket.configureExportAttributes(jCleaningTicket);

            // Tickets with no appointed status, or with an id matching none of the branches, are
            // also left out of every list; ids 2 and 9 both go to the VC list.
            if (jCleaningTicket.getAppointedStatus() != null) {
                if (jCleaningTicket.getAppointedStatus().getId() == 8l) {
                    listJCleaningTicketBlockedM.add(jCleaningTicket);
                } else if (jCleaningTicket.getAppointedStatus().getId() == 7l) {
                    listJCleaningTicketBlockedD.add(jCleaningTicket);
                } else if (jCleaningTicket.getAppointedStatus().getId() == 1l) {
                    listJCleaningTicketCleanCO.add(jCleaningTicket);
                } else if (jCleaningTicket.getAppointedStatus().getId() == 2l || jCleaningTicket.getAppointedStatus().getId() == 9l) {
                    listJCleaningTicketCleanVC.add(jCleaningTicket);
                } else if (jCleaningTicket.getAppointedStatus().getId() == 3l) {
                    listJCleaningTicketCleanOC.add(jCleaningTicket);
                } else if (jCleaningTicket.getAppointedStatus().getId() == 4l) {
                    listJCleaningTicketCleanDidNotWant.add(jCleaningTicket);
                } else if (jCleaningTicket.getAppointedStatus().getId() == 6l) {
                    listJCleaningTicketSleepOut.add(jCleaningTicket);
                } else if (jCleaningTicket.getAppointedStatus().getId() == 10l) {
                    // novas opcoes
                    listJCleaningTicketSite.add(jCleaningTicket);
                } else if (jCleaningTicket.getAppointedStatus().getId() == 11l) {
                    listJCleaningTicketReserved.add(jCleaningTicket);
                } else if (jCleaningTicket.getAppointedStatus().getId() == 12l) {
                    listJCleaningTicketGroup.add(jCleaningTicket);
                }
            }

        }

        // Totais
        totalBlockedM = listJCleaningTicketBlockedM.size();
        totalBlockedD = listJCleaningTicketBlockedD.size();
        // Sums both blocked lists: 2 in BlockedM and 3 in BlockedD give 5.
        int totalBlocked = totalBlockedM + totalBlockedD;
        totalCleanVC = listJCleaningTicketCleanVC.size();
        totalCleanCO = listJCleaningTicketCleanCO.size();
        totalCleanOC = listJCleaningTicketCleanOC.size();
        totalClean = totalCleanVC + totalCleanCO + totalCleanOC;
        totalDNW = listJCleaningTicketCleanDidNotWant.size();
        totalSO = listJCleaningTicketSleepOut.size();
        // totalBD repeats the BlockedD count, so BlockedD tickets are counted in both totalBlocked
        // and totalDirty.
        totalBD = listJCleaningTicketBlockedD.size();
        totalDirty = totalDNW + totalSO + totalBD;
        // novas opcoes
        totalSite = listJCleaningTicketSite.size();
        totalReserved = listJCleaningTicketReserved.size();
        totalGroup = listJCleaningTicketGroup.size();
        totalOthers = totalSite + totalReserved + totalGroup;

        // BlockedM tickets are not part of this sum. Example: 4 clean, 1 DNW, 0 SO, 3 BD and 2
        // others give totalDirty 4 and totalCompleted 10, whatever the BlockedM count.
        totalCompleted = totalClean + totalDirty + totalOthers;

        // Populando dados
        mv.addObject("listJCleaningTicketBlockedM", listJCleaningTicketBlockedM);
        mv.addObject("listJCleaningTicketBlockedD", listJCleaningTicketBlockedD);
        mv.addObject("listJCleaningTicketCleanVC", listJCleaningTicketCleanVC);
        mv.addObject("listJCleaningTicketCleanCO", listJCleaningTicketCleanCO);
        mv.addObject("listJCleaningTicketCleanOC", listJCleaningTicketCleanOC);
        mv.addObject("listJCleaningTicketSite", listJCleaningTicketSite);
        mv.addObject("listJCleaningTicketReserved", listJCleaningTicketReserved);
        mv.addObject("listJCleaningTicketGroup", listJCleaningTicketGroup);
        mv.addObject("listJCleaningTicketCleanDidNotWant", listJCleaningTicketCleanDidNotWant);
        mv.addObject("listJCleaningTicketSleepOut", listJCleaningTicketSleepOut);
        // Every total goes to the view as a two-digit padded string, as in pendingRoom.
        mv.addObject("totalBlockedM", String.format("%02d", totalBlockedM));
        mv.addObject("totalBlocked", String.format("%02d", totalBlocked));
        mv.addObject("totalCleanVC", String.format("%02d", totalCleanVC));
        mv.addObject("totalCleanCO", String.format("%02d", totalCleanCO));
        mv.addObject("totalCleanOC", String.format("%02d", totalCleanOC));
        mv.addObject("totalClean", String.format("%02d", totalClean));
        mv.addObject("totalDNW", String.format("%02d", totalDNW));
        mv.addObject("totalSO", String.format("%02d", totalSO));
        mv.addObject("totalBD", String.format("%02d", totalBD));
        mv.addObject("totalDirty", String.format("%02d", totalDirty));
        mv.addObject("totalSite", String.format("%02d", totalSite));
        mv.addObject("totalGroup", String.format("%02d", totalGroup));
        mv.addObject("totalReserved", String.format("%02d", totalReserved));
        mv.addObject("totalOthers", String.format("%02d", totalOthers));
        mv.addObject("totalCompleted", String.format("%02d", totalCompleted));

        return mv;
    }

    /**
     * Dados utilizados para mostrar o Dashboard.
     */
    @ResponseBody
    @RequestMapping(value = "/dashboard/info/rt", method = RequestMethod.GET)
    public JDashboardInfo dashboardInfo() throws Exception {

        // Obtendo os dados
        DateTime dateTime = new DateTime();
        List<JCleaningTicket> listCleaningTicket = new ArrayList<>();
        List<JCleaningTicketDTO> listCleaningTicketDone = new ArrayList<>();

        Map<Long, Object> criteria = new HashMap<>();

        // Unlike the page handlers, one read of all tickets since local midnight feeds every
        // counter in a single pass.
        criteria.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateTime.withTimeAtStartOfDay().getMillis());
        listCleaningTicket = JServiceLocator.getCleaningTicketService().readByCriteria(criteria);

        // Analise dos dados
        int totalBlocked = 0;
        int totalClean = 0;
        int totalVerified = 0;
        int totalInProgress = 0;
        int totalWaiting = 0;
        int totalPending = 0;
        int totalWaitingRelease = 0;
        int withoutPendingData = 0;
        int withoutVerifiedData = 0;

        for (JCleaningTicket cleaningTicket : listCleaningTicket) {
            cleaningTicket.configureExportAttributes(cleaningTicket);

            // Buckets mirror pendingRoom: PAUSED counts as in progress, and WAITING is counted
            // from this same read instead of a separate query.
            switch (cleaningTicket.getCleaningStatus()) {
                case IN_PROGRESS:
                    totalInProgress++;
                    break;
                case PAUSED:
                    totalInProgress++;
                    break;
                case WAITING_RELEASE:
                    totalWaitingRelease++;
                    break;
                case COMPLETED:
                    // Anything thrown while building the DTO, such as a missing user or room, is
                    // caught below and only logged, so that ticket is left out of the list; its
                    // blocked or clean count has already been added.
                    try {
                        if (cleaningTicket.getAppointedStatus() != null) {
                            // Only appointed status id 8 counts as blocked here and every other
                            // non-null status counts as clean, so this split differs from
                            // verifiedRoom's groups; the isDone filter used there is not applied.
                            if (cleaningTicket.getAppointedStatus().getId() == 8) {
                                totalBlocked++;
                            } else {
                                totalClean++;
                            }

                            // A null user balance is replaced by 0 before the DTO is filled.
                            if (cleaningTicket.getUser().getBalance() == null) {
                                cleaningTicket.getUser().setBalance(0l);
                            }

                            // Transformando em DTO
                            JCleaningTicketDTO cleaningTicketDone = new JCleaningTicketDTO();
                            cleaningTicketDone.setUserId(cleaningTicket.getUser().getId());
                            cleaningTicketDone.setUserName(cleaningTicket.getUser().getName());
                            cleaningTicketDone.setCleaningTimeStart(cleaningTicket.getTimeStartPretty());
                            cleaningTicketDone.setCleaningTimeStop(cleaningTicket.getTimeFinishPretty());
                            // The raw finish value is kept beside the formatted strings so that
                            // the list can be sorted by it.
                            cleaningTicketDone.setCleaningTimeStopLong(cleaningTicket.getDateFinish());

                            cleaningTicketDone.setCleaningTimeCalculated(cleaningTicket.getTimeCalculatedPretty());
                            cleaningTicketDone.setAppointedStatus(cleaningTicket.getAppointedStatus().getName());
                            cleaningTicketDone.setBalance(cleaningTicket.getBalancePretty());
                            // The goal comes from the room type, and the ticket's checkout flag
                            // picks which one; see getCleaningResult.
                            cleaningTicketDone.setCleaningTimeResult(getCleaningResult(
                                    cleaningTicket.isHasProvidedCheckout(),
                                    cleaningTicket.getRoom().getRoomType().getCheckoutCleaningTimeGoal(),
                                    cleaningTicket.getRoom().getRoomType().getCleaningTimeGoal(),
                                    cleaningTicket.getTime()));
                            cleaningTicketDone.setRoomNumber(cleaningTicket.getRoom().getNumber());
                            // ADD lista
                            listCleaningTicketDone.add(cleaningTicketDone);
                        }
                    } catch (Exception e) {

                        // Erro com o appointedStatus
                        if (cleaningTicket.getAppointedStatus() != null) {
                            LOGGER.warn("Ticket de id: " + cleaningTicket.getId() + "  - Appointed status incompatível. Appointed Status: " + cleaningTicket.getAppointedStatus().getId(), e.getCause());
                        } else {
                            LOGGER.warn("Ticket de id: " + cleaningTicket.getId() + "  - Não possui campo appointed status válido.", e.getCause());
                        }

                    }

                    break;
                case WAITING:
                    totalWaiting++;
                    break;
                default:
                    break;
            }

        }

        // Pending is the sum of the three open states: 2 in progress, 3 waiting and 0 waiting
        // release give 5.
        totalPending = totalInProgress + totalWaiting + totalWaitingRelease;

        // Caso nao tenha tickets pendentes
        if (totalPending == 0) {
            // The without*Data fields are int flags: 1 means the matching total is zero, 0
            // otherwise.
            withoutPendingData = 1;
        }

        // Only completed tickets with an appointed status reach these counters, since both
        // increments sit inside that null check.
        totalVerified = totalClean + totalBlocked;

        // Caso nao tenha tickets verificados
        if (totalVerified == 0) {
            withoutVerifiedData = 1;
        }

        // ordenando a lista na ordem decrescente
        listCleaningTicketDone.sort((ticket1, ticket2) -> Long.compare(ticket2.getCleaningTimeStopLong(), ticket1.getCleaningTimeStopLong()));

        // Retorno
        JDashboardInfo dashboardInfo = new JDashboardInfo();
        dashboardInfo.setTotalBlocked(totalBlocked);
        dashboardInfo.setTotalClean(totalClean);
        dashboardInfo.setTotalInProgress(totalInProgress);
        dashboardInfo.setTotalPending(totalPending);
        dashboardInfo.setTotalVerified(totalVerified);
        dashboardInfo.setTotalWaiting(totalWaiting);
        dashboardInfo.setTotalWaitingRelease(totalWaitingRelease);
        dashboardInfo.setWithoutPendingData(withoutPendingData);
        dashboardInfo.setWithoutVerifiedData(withoutVerifiedData);

        // The list was sorted just before by finish value, highest first, so the latest finished
        // cleaning comes first; List.sort is stable, so equal values keep their read order.
        dashboardInfo.setListCleaningTicketDone(listCleaningTicketDone);

        return dashboardInfo;
    }

    /**
     * Returns true only when cleaningTime is strictly below the chosen goal: with a goal of 1800,
     * a time of 1799 passes and 1800 fails. The checkout goal applies when hasProvidedCheckout is
     * true, the regular goal otherwise, so all three values must share a unit.
     */
    private boolean getCleaningResult(boolean hasProvidedCheckout, long checkoutCleaningTimeGoal, long cleaningTimeGoal, long cleaningTime) {

        if (hasProvidedCheckout) {

            if (cleaningTime < checkoutCleaningTimeGoal) {
                return true;
            } else {
                return false;
            }

        } else {

            if (cleaningTime < cleaningTimeGoal) {
                return true;
            } else {
                return false;
            }

        }

    }

}
