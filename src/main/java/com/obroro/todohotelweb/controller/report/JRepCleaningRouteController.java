/*
 * Builds the cleaning-route report. `read` turns the request filters into a criteria map: a date
 * window, room numbers, appointed statuses, sections, users, room types, cleaning types and the
 * really-cleaned flag. It queries cleaning tickets, can keep only those inside, outside or without
 * a time goal, counts them per appointed status, and fills the page model. `read` also saves the
 * ticket lists, the goal choice and the counts as session attributes. `streamPdf` and
 * `streamPdfTotal` read those attributes back to fill Jasper templates and write PDF bytes to the
 * response, so `read` must run in the same session before either PDF. `print` and `printTotal`
 * only return a wrapper page pointing at the two PDF URLs.
 */
package com.obroro.todohotelweb.controller.report;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.criteria.AUserCriteria;
import com.obroro.todohotelmodel.model.service.JRoomService;
import com.obroro.todohotelweb.util.JDateUtils;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import org.joda.time.DateTime;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * The controller keeps no per-request data in fields; everything passed from the page to the PDFs
 * travels through the HttpSession under the constant keys below.
 */
@Controller
public class JRepCleaningRouteController {

    /**
     * Session attribute names shared by read (writer) and the two stream methods (readers); a key
     * changed in one place must change in the other. amountNotInformed and amountTotalBlocked get
     * no key of their own.
     */
    private final String LIST_CLEANING_TICKET = "sessionVar01";
    private final String LIST_CLEANING_TICKET_GOAL = "sessionVar02";
    private final String AMOUNT_VC = "sessionVar03";
    private final String AMOUNT_CO = "sessionVar04";
    private final String AMOUNT_OC = "sessionVar05";
    private final String AMOUNT_OTHERS = "sessionVar06";
    private final String AMOUNT_TOTAL_CLEAN = "sessionVar07";
    private final String AMOUNT_DNWT = "sessionVar08";
    private final String AMOUNT_DND = "sessionVar09";
    private final String AMOUNT_SO = "sessionVar10";
    private final String AMOUNT_BD = "sessionVar11";
    private final String AMOUNT_TOTAL_DIRTY = "sessionVar12";
    private final String AMOUNT_BM = "sessionVar13";
    /**
     * Holds the goal filter so streamPdf knows which stored ticket list to print: null means the
     * plain list, any value means the goal list.
     */
    private final String FILTER_GOAL_LOCAL = "sessionVar14";

    /**
     * Spring binds each parameter from the request parameter of the same name, so an absent filter
     * arrives as null; the primitive filterCleaningType array is also null when absent.
     */
    @RequestMapping(value = "/relatorio/rota-de-limpeza", method = RequestMethod.GET)
    public ModelAndView read(
            String filterDateS_String, String filterDateF_String,
            Long[] filterRoomCleaningStatus, String filterRoom,
            Long[] filterUser, String optDate, Long[] filterSection, Long[] filterRoomType,
            int[] filterCleaningType, Long filterGoal, Boolean reallyCleaned, HttpSession session) throws Exception {

        ModelAndView mv = new ModelAndView("/home/reports/cleaning");

        List<JCleaningTicket> listJCleaningTicketInOutGoal = new ArrayList<>();
        // Stays null unless a goal was chosen, so a later request without a goal clears the goal
        // choice stored in the session.
        Long filterGoalLocal = null;
        
        if (filterGoal != null){
            filterGoalLocal = filterGoal;
        }

        mv.addObject("filterGoal", filterGoal);

        if (filterRoom == null) {
            // An empty string lets the isEmpty test further down skip the room filter instead of
            // failing on null.
            filterRoom = "";
        }
        // 0=>Ontem / 1=>Hoje / 2=>intervalo 
        if (optDate == null) {
            // A missing date option falls back to today's window.
            optDate = "1"; //1=hoje
        }
        mv.addObject("filterRoomCleaningStatus", filterRoomCleaningStatus);
        mv.addObject("filterRoom", filterRoom);
        mv.addObject("filterUser", filterUser);
        mv.addObject("filterSection", filterSection);
        mv.addObject("filterRoomType", filterRoomType);
        mv.addObject("filterCleaningType", filterCleaningType);
        mv.addObject("reallyCleaned", reallyCleaned);

        DateTime filterDateS = null;
        DateTime filterDateF = null;

        if (filterDateS_String != null) {
            filterDateS = JDateUtils.parseValidDateTime(filterDateS_String);
            // The parsed dates go back to the view so the form shows them again; the criteria are
            // only set inside case "2" below.
            mv.addObject("filterDateS", filterDateS);
        }

        if (filterDateF_String != null) {
            filterDateF = JDateUtils.parseValidDateTime(filterDateF_String);
            mv.addObject("filterDateF", filterDateF);
        }

        List<ECleaningType> listCleaningType = Arrays.asList(ECleaningType.values());
        mv.addObject("listCleaningType", listCleaningType);

        // Only flags the view when the "not informed" option is among the chosen statuses; the id
        // 0 is still sent to the query with the others.
        if (filterRoomCleaningStatus != null) {
            //id=0 representa a opção "não informado".
            for (Long scanFilter : filterRoomCleaningStatus) {
                if (scanFilter == 0) {
                    mv.addObject("filterRoomCleaningStatusNotInformedOption", Boolean.TRUE);
                }
            }
        }

        mv.addObject("reportCleaningActive", Boolean.TRUE);

        // Every date window below is derived from this single reading of the server clock in its
        // default time zone.
        DateTime dateTime = new DateTime();  //data e hora atual

        Map<Long, Object> criteriaFiltro = new HashMap<>();

        // A value other than "0", "1" or "2" adds no time bounds at all, so the query is not
        // limited by date.
        switch (optDate) {
            case "0": //dia de ontem
                // At 15:30 on day D this gives creation time above the start of D-1 and below the
                // start of D, i.e. all of yesterday.
                criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.withTimeAtStartOfDay()
                        .getMillis());
                criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateTime.plusDays(-1)
                        .withTimeAtStartOfDay().getMillis());
                break;

            case "1": //dia de hoje 
                // At 15:30 on day D the window runs from the start of D to the start of D+1, i.e.
                // all of today.
                criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.plusDays(1)
                        .withTimeAtStartOfDay().getMillis());
                criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateTime.withTimeAtStartOfDay()
                        .getMillis());
                break;

            case "2":
                // With the range option but no dates, only an upper bound is set: every ticket
                // created before today.
                if (filterDateS == null && filterDateF == null) {
                    criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.withTimeAtStartOfDay()
                            .getMillis());
                    break;
                }
                if (filterDateF != null) {
                    // An end date is accepted only when it lies before the start of tomorrow; it
                    // is then extended to 23:59:59 of that day, keeping the parsed milliseconds.
                    if (filterDateF.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
                        criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, filterDateF.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).getMillis());
                    } else {
                        // A future end date is flagged for the view and replaced by "before
                        // today".
                        mv.addObject("dateFinishInvalid", Boolean.TRUE);
                        criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.withTimeAtStartOfDay()
                                .getMillis());
                    }
                }
                if (filterDateS != null) {
                    // A start date later than today's midnight is rejected; the whole window
                    // becomes today and optDate switches to "1" so the view shows the today
                    // option.
                    if (filterDateS.getMillis() > dateTime.withTimeAtStartOfDay().getMillis()) {
                        mv.addObject("dateStartInvalid", Boolean.TRUE);
                        criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                        criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateTime.withTimeAtStartOfDay().getMillis());
                        optDate = "1";
                    } else {
                        // A start date of today at 00:00 equals the start of day, is not greater,
                        // and so is accepted here.
                        criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, filterDateS.getMillis());
                    }
                }
                if (filterDateS != null && filterDateF != null) {
                    // A reversed range overrides any bounds set above and falls back to today,
                    // again switching optDate to "1".
                    if (filterDateS.getMillis() > filterDateF.getMillis()) {
                        mv.addObject("dateRangeInvalid", Boolean.TRUE);
                        criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                        criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateTime.withTimeAtStartOfDay().getMillis());
                        optDate = "1";
                    }
                }
                break;
        }

        if (!filterRoom.isEmpty()) {
            // Each number is trimmed, so "101, 102" finds both rooms; an empty entry matches no room.
            // Only the first room found for each number is used.
            String[] roomNumber = filterRoom.split(",");
            //Cada número de quarto separado por vírgula é buscado individualmente
            List<JRoom> listJRoomAll = new ArrayList<>();
            // One lookup per comma-separated entry; the found ids are gathered in listJRoomAll in
            // entry order.
            JRoomService roomService = JServiceLocator.getRoomService();
            for (int i = 0; i < roomNumber.length; i++) {
                Map<Long, Object> criteria = new HashMap<>();
                criteria.put(ARoomCriteria.ROOM_NUMBER_EQ, roomNumber[i].trim());
                List<JRoom> listRoom = roomService.readByCriteria(criteria);
                if (listRoom.size() > 0) {
                    listJRoomAll.add(listRoom.get(0));
                }
            }
            if (listJRoomAll.size() > 0) {
                Long[] room = new Long[listJRoomAll.size()];
                for (int i = 0; i < listJRoomAll.size(); i++) {
                    room[i] = listJRoomAll.get(i).getId();
                }
                criteriaFiltro.put(ACleaningTicketCriteria.ROOM_FK_IN, room);
            } else {
                // When no entered number matched any room the room filter is still set, with the
                // single id 0, instead of being dropped and listing every room.
                Long[] room = new Long[1];
                room[0] = 0L;
                criteriaFiltro.put(ACleaningTicketCriteria.ROOM_FK_IN, room);
            }
        }

        if (filterRoomCleaningStatus != null) {
            List<Long> listOfFilterRoomCleaningStatus = new ArrayList<>();

            //Ao filtrar pelo status 2, o status 9 também é incluído.
            for (Long roomCleaningStatusId : filterRoomCleaningStatus) {
                listOfFilterRoomCleaningStatus.add(roomCleaningStatusId);
                // Example: chosen statuses [2, 5] become [2, 9, 5]; the counting below also adds
                // status 9 to the VC total.
                if (roomCleaningStatusId.equals(new Long(2))) {
                    listOfFilterRoomCleaningStatus.add(new Long(9));
                }
            }
            
            Long newfilterRoomCleaningStatus[] = new Long[listOfFilterRoomCleaningStatus.size()];
            listOfFilterRoomCleaningStatus.toArray(newfilterRoomCleaningStatus);
            criteriaFiltro.put(ACleaningTicketCriteria.APPOINTED_STATUS_FK_IN, newfilterRoomCleaningStatus);       
        } else {
            // With no status filter the key is stored with a null value, as the other IN filters
            // below may be.
            criteriaFiltro.put(ACleaningTicketCriteria.APPOINTED_STATUS_FK_IN, filterRoomCleaningStatus);
        }

        // These arrays go to the query exactly as received, null included.
        criteriaFiltro.put(ACleaningTicketCriteria.HOTEL_SECTION_FK_IN, filterSection);
        criteriaFiltro.put(ACleaningTicketCriteria.USER_FK_IN, filterUser);
        criteriaFiltro.put(ACleaningTicketCriteria.ROOM_TYPE_FK_IN, filterRoomType);
        criteriaFiltro.put(ACleaningTicketCriteria.CLEANING_TYPE_FK_IN, filterCleaningType);

        // Only a true flag adds the criterion; false and null both leave it out, so false does not
        // restrict to tickets not really cleaned.
        if (reallyCleaned != null && reallyCleaned.equals(Boolean.TRUE)) {
            criteriaFiltro.put(ACleaningTicketCriteria.REALLY_CLEANED, reallyCleaned);
        }

        List<JCleaningTicket> listJCleaningTicket = JServiceLocator.getCleaningTicketService().readByCriteria(criteriaFiltro);

        // The goal filter runs in memory after the query; a goal other than 1, 2 or 3 leaves the
        // goal list empty.
        if (filterGoal != null) {
            for (JCleaningTicket cleaningTicket : listJCleaningTicket) {
                configCleaningTicketInOutGoal(cleaningTicket, filterGoal, listJCleaningTicketInOutGoal);
            }
        }

        List<JHotelSection> listJHotelSection = new ArrayList<>();
        Map<Long, Object> criteria = new HashMap<>();
        // An empty criteria map is passed, so every section is listed as a filter option.
        listJHotelSection = JServiceLocator.getHotelSectionService().readByCriteria(criteria);
        mv.addObject("listJHotelSection", listJHotelSection);

        // Counters for the status totals; they are shown on the page and saved for the totals PDF.
        Integer amountVC = 0;
        Integer amountCO = 0;
        Integer amountOC = 0;
        Integer amountOthers = 0;
        Integer amountTotalClean = 0;
        Integer amountDNWT = 0;
        Integer amountDND = 0;
        Integer amountSO = 0;
        Integer amountBD = 0;
        Integer amountTotalDirty = 0;
        Integer amountBM = 0;
        Integer amountTotalBlocked = 0;
        Integer amountNotInformed = 0;

        // Counting uses the same list that will be displayed: the goal list when a goal is set,
        // otherwise the full query result.
        if (filterGoal != null) {
            for (JCleaningTicket jCleaningTicket : listJCleaningTicketInOutGoal) {
                if (!jCleaningTicket.isDone()) {
                    // A ticket not yet done counts as not informed whatever its status, so it may
                    // also be counted under a status below.
                    amountNotInformed++;
                }

                // Tickets without an appointed status add to no status counter and thus to no
                // clean, dirty or blocked total.
                if (jCleaningTicket.getAppointedStatus() != null) {
                    // Status ids map as 1 CO, 2 and 9 VC, 3 OC, 4 DNWT, 5 DND, 6 SO, 7 BD, 8 BM;
                    // any other id goes to Others, which counts as clean.
                    switch (jCleaningTicket.getAppointedStatus().getId().intValue()) {
                        case 1:
                            amountCO++;
                            break;
                        case 2:
                            amountVC++;
                            break;
                        case 3:
                            amountOC++;
                            break;
                        case 4:
                            amountDNWT++;
                            break;
                        case 5:
                            amountDND++;
                            break;
                        case 6:
                            amountSO++;
                            break;
                        case 7:
                            amountBD++;
                            break;
                        case 8:
                            amountBM++;
                            break;
                        case 9:
                            amountVC++;
                            break;
                        default:
                            amountOthers++;
                            break;
                    }
                }
            }
        } else {
            // Same mapping as the goal branch above, applied to the full query result.
            for (JCleaningTicket jCleaningTicket : listJCleaningTicket) {
                if (!jCleaningTicket.isDone()) {
                    amountNotInformed++;
                }

                if (jCleaningTicket.getAppointedStatus() != null) {
                    switch (jCleaningTicket.getAppointedStatus().getId().intValue()) {
                        case 1:
                            amountCO++;
                            break;
                        case 2:
                            amountVC++;
                            break;
                        case 3:
                            amountOC++;
                            break;
                        case 4:
                            amountDNWT++;
                            break;
                        case 5:
                            amountDND++;
                            break;
                        case 6:
                            amountSO++;
                            break;
                        case 7:
                            amountBD++;
                            break;
                        case 8:
                            amountBM++;
                            break;
                        case 9:
                            amountVC++;
                            break;
                        default:
                            amountOthers++;
                            break;
                    }
                }
            }
        }

        // Example: 3 VC, 2 CO, 1 OC and 0 Others give 6 clean; BD is part of the dirty total,
        // while BM alone makes the blocked total.
        amountTotalClean = amountVC + amountCO + amountOC + amountOthers;
        amountTotalDirty = amountDNWT + amountDND + amountSO + amountBD;
        amountTotalBlocked = amountBM;

        mv.addObject("amountVC", amountVC);
        mv.addObject("amountCO", amountCO);
        mv.addObject("amountOC", amountOC);
        mv.addObject("amountOthers", amountOthers);
        mv.addObject("amountTotalClean", amountTotalClean);

        mv.addObject("amountDNWT", amountDNWT);
        mv.addObject("amountDND", amountDND);
        mv.addObject("amountSO", amountSO);
        mv.addObject("amountTotalDirty", amountTotalDirty);

        mv.addObject("amountBM", amountBM);
        mv.addObject("amountBD", amountBD);
        mv.addObject("amountTotalBlocked", amountTotalBlocked);

        mv.addObject("amountNotInformed", amountNotInformed);

        if (filterGoal != null) {
            // Keeps the displayed list consistent with the totals computed above.
            mv.addObject("listJCleaningTicket", listJCleaningTicketInOutGoal);
        } else {
            mv.addObject("listJCleaningTicket", listJCleaningTicket);
        }

        List<JUser> listJUsers = new ArrayList<>();
        criteriaFiltro = new HashMap<>();
        // Only users with the room-maid role are offered in the user filter.
        criteriaFiltro.put(AUserCriteria.ROLE_FK_EQ, JRole.ROOM_MAID);
        listJUsers = JServiceLocator.getUserService().readByCriteria(criteriaFiltro);
        mv.addObject("listJUsers", listJUsers);

        List<JAppointedStatus> listJRoomCleaningStatus = new ArrayList<>();
        criteriaFiltro = new HashMap<>();
        // An empty criteria map, so every appointed status is offered as a filter option.
        listJRoomCleaningStatus = JServiceLocator.getAppointedStatusService().readByCriteria(criteriaFiltro);
        mv.addObject("listJRoomCleaningStatus", listJRoomCleaningStatus);

        List<JRoomType> listRoomType = new ArrayList<>();
        //Criteria nulo: sem filtro
        listRoomType = JServiceLocator.getRoomTypeService().readByCriteria(null);
        mv.addObject("listRoomType", listRoomType);

        // Start of yesterday for the page; it is computed from a fresh clock reading, not from
        // dateTime.
        mv.addObject("currentDateJSP", DateTime.now().minusDays(1).withTimeAtStartOfDay());

        // Sent after the date checks, so a rejected range shows up as the today option.
        mv.addObject("optDate", optDate);

        // streamPdf and streamPdfTotal take all their data from these session entries, so they show
        // what read() last stored in this session, and an empty list before. Both ticket lists are
        // stored and FILTER_GOAL_LOCAL decides which one is printed.
        session.setAttribute(LIST_CLEANING_TICKET, listJCleaningTicket);
        // The goal list is saved even when no goal was chosen; it is then empty and streamPdf does
        // not use it.
        session.setAttribute(LIST_CLEANING_TICKET_GOAL, listJCleaningTicketInOutGoal);
        session.setAttribute(FILTER_GOAL_LOCAL, filterGoalLocal);
        
        // Each count is saved separately; streamPdfTotal rebuilds its parameters from these keys,
        // and AMOUNT_TOTAL_BLOCKED is taken from AMOUNT_BM there.
        session.setAttribute(AMOUNT_BD, amountBD);
        session.setAttribute(AMOUNT_BM, amountBM);
        session.setAttribute(AMOUNT_CO, amountCO);
        session.setAttribute(AMOUNT_DND, amountDND);
        session.setAttribute(AMOUNT_DNWT, amountDNWT);
        session.setAttribute(AMOUNT_OC, amountOC);
        session.setAttribute(AMOUNT_OTHERS, amountOthers);
        session.setAttribute(AMOUNT_SO, amountSO);
        session.setAttribute(AMOUNT_VC, amountVC);
        session.setAttribute(AMOUNT_TOTAL_CLEAN, amountTotalClean);
        session.setAttribute(AMOUNT_TOTAL_DIRTY, amountTotalDirty);
        
        return mv;
    }

    /**
     * Returns only the shared print page; the PDF itself is produced when that page requests
     * streamResourcePath.
     */
    @RequestMapping(value = "/relatorio/rota-de-limpeza/print", method = RequestMethod.GET)
    public ModelAndView print() {

        ModelAndView mv = new ModelAndView("/home/reports/print");

        // The title is the Portuguese label shown on the print page.
        mv.addObject("title", "Relatório | Rota de Limpeza");
        mv.addObject("streamResourcePath", "/relatorio/rota-de-limpeza-pdf");

        return mv;
    }

    /**
     * Builds the detailed PDF from the ticket list saved by the last read call in this session,
     * not from a fresh query.
     */
    @RequestMapping(value = "/relatorio/rota-de-limpeza-pdf", method = RequestMethod.GET)
    public void streamPdf(
            HttpServletResponse response,
            HttpSession session) throws Exception {

        // Raw map because Jasper parameters mix strings and images; the keys must match the
        // parameter names in the template.
        Map parameters = new HashMap();

        List<JHotelUnit> listJHotelUnit = new ArrayList<>();
        Map<Long, Object> criteria = new HashMap<>();
        listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
        // At least one hotel unit must exist; the first one returned names the report.
        JHotelUnit unit = listJHotelUnit.get(0);
        parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());

        // Logo and template are loaded from the classpath on every request.
        URL logoUrl = getClass().getClassLoader().getResource("reports/todo-logo.png");
        BufferedImage logoBuffered = ImageIO.read(logoUrl);
        parameters.put("LOGO", logoBuffered);

        // Loads an already compiled template, so no report compilation happens at request time.
        JasperReport report = (JasperReport) JRLoader.loadObject(getClass().getClassLoader().getResource("reports/cleaning/todo_cleaning_report.jasper"));
        JRDataSource beanCollectionDataSource;

        // Picks which saved list to print, matching the list read displayed on the page.
        Long filterGoalLocal = (Long) session.getAttribute(FILTER_GOAL_LOCAL);
        
        if (filterGoalLocal == null){
            List<JCleaningTicket> listJCleaningTicket = (List<JCleaningTicket>) session.getAttribute(LIST_CLEANING_TICKET);
            listJCleaningTicket = listJCleaningTicket == null ? new ArrayList<>() : new ArrayList<>(listJCleaningTicket);
            
            // A copy of the session list is sorted: newest creation time first, and equal
            // times by ascending room number.
            Collections.sort(listJCleaningTicket, new Comparator<JCleaningTicket>() {
            public int compare(JCleaningTicket s1, JCleaningTicket s2) {
                // Arguments are swapped for descending order: a ticket created at time 200 prints
                // before one created at 100.
                int i = Long.compare(s2.getCreatedTime(), s1.getCreatedTime());
                if (i == 0) {
                    // Equal creation times fall back to the natural order of the room number's
                    // type, ascending; each ticket needs a room here.
                    i = s1.getRoom().getNumber().compareTo(s2.getRoom().getNumber());
                }
                return i;
            }
            });
                        
            beanCollectionDataSource = new JRBeanCollectionDataSource(listJCleaningTicket);
        }else{
            List<JCleaningTicket> listJCleaningTicketInOutGoal = (List<JCleaningTicket>) session.getAttribute(LIST_CLEANING_TICKET_GOAL);
            listJCleaningTicketInOutGoal = listJCleaningTicketInOutGoal == null ? new ArrayList<>() : new ArrayList<>(listJCleaningTicketInOutGoal);
            
            // Same ordering as the plain list, so both variants of the report sort identically.
            Collections.sort(listJCleaningTicketInOutGoal, new Comparator<JCleaningTicket>() {
            public int compare(JCleaningTicket s1, JCleaningTicket s2) {
                int i = Long.compare(s2.getCreatedTime(), s1.getCreatedTime());
                if (i == 0) {
                    i = s1.getRoom().getNumber().compareTo(s2.getRoom().getNumber());
                }
                return i;
            }
            });
            
            beanCollectionDataSource = new JRBeanCollectionDataSource(listJCleaningTicketInOutGoal);            
        }

        // Each ticket bean becomes a report row; field names in the template resolve to
        // JCleaningTicket properties.
        JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);
        byte[] pdf = JasperExportManager.exportReportToPdf(print);

        // The content type is set before the bytes are written, so the browser treats the body as
        // PDF.
        response.setContentType("application/pdf");
        response.getOutputStream().write(pdf);
    }

    /**
     * Relat. Totais de Rota de Limpeza
     *
     * @return
     */
    @RequestMapping(value = "/relatorio/rota-de-limpeza/print-total", method = RequestMethod.GET)
    public ModelAndView printTotal() {

        // Same print page as print, pointing at the totals PDF instead.
        ModelAndView mv = new ModelAndView("/home/reports/print");

        mv.addObject("title", "Relatório | Totais de Rota de Limpeza");
        mv.addObject("streamResourcePath", "/relatorio/rota-de-limpeza-pdf-total");

        return mv;
    }

    /**
     * Builds the totals PDF only from the counts saved in the session; no ticket list or query is
     * used.
     */
    @RequestMapping(value = "/relatorio/rota-de-limpeza-pdf-total", method = RequestMethod.GET)
    public void streamPdfTotal(
            HttpServletResponse response,
            HttpSession session) throws Exception {

        Map parameters = new HashMap();

        List<JHotelUnit> listJHotelUnit = new ArrayList<>();
        Map<Long, Object> criteria = new HashMap<>();
        listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
        JHotelUnit unit = listJHotelUnit.get(0);
        // The header is built the same way as in streamPdf: first hotel unit in upper case, plus
        // the classpath logo.
        parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());

        URL logoUrl = getClass().getClassLoader().getResource("reports/todo-logo.png");
        BufferedImage logoBuffered = ImageIO.read(logoUrl);
        parameters.put("LOGO", logoBuffered);

        // Before any read call in this session these attributes are absent, so each parameter is
        // null.
        parameters.put("AMOUNT_VC", (Integer) session.getAttribute(AMOUNT_VC));
        parameters.put("AMOUNT_CO", (Integer) session.getAttribute(AMOUNT_CO));
        parameters.put("AMOUNT_OC", (Integer) session.getAttribute(AMOUNT_OC));
        parameters.put("AMOUNT_OTHERS", (Integer) session.getAttribute(AMOUNT_OTHERS));
        parameters.put("AMOUNT_TOTAL_CLEAN", (Integer) session.getAttribute(AMOUNT_TOTAL_CLEAN));

        parameters.put("AMOUNT_DNWT", (Integer) session.getAttribute(AMOUNT_DNWT));
        parameters.put("AMOUNT_SO", (Integer) session.getAttribute(AMOUNT_SO));
        parameters.put("AMOUNT_DND", (Integer) session.getAttribute(AMOUNT_DND));
        parameters.put("AMOUNT_TOTAL_DIRTY", (Integer) session.getAttribute(AMOUNT_TOTAL_DIRTY));

        parameters.put("AMOUNT_BM", (Integer) session.getAttribute(AMOUNT_BM));
        parameters.put("AMOUNT_BD", (Integer) session.getAttribute(AMOUNT_BD));

        // In read the blocked total equals amountBM, so the BM count serves as the blocked total.
        parameters.put("AMOUNT_TOTAL_BLOCKED", (Integer) session.getAttribute(AMOUNT_BM));

        JasperReport report = (JasperReport) JRLoader.loadObject(getClass().getClassLoader().getResource("reports/cleaning/todo_total-cleaning_report.jasper"));

        // Filled with parameters only, without a data source; all values come from the map above.
        JasperPrint print = JasperFillManager.fillReport(report, parameters);

        byte[] pdf = JasperExportManager.exportReportToPdf(print);

        response.setContentType("application/pdf");
        // The whole PDF is already in memory as a byte array and is written in one call.
        response.getOutputStream().write(pdf);

    }

    /**
     * Encontrar os chamados fora/dentro da condição estabelecida.
     *
     * @param cleaningTicket
     * @param filterGoal
     * @param listJCleaningTicketInOutGoal
     */
    private void configCleaningTicketInOutGoal(JCleaningTicket cleaningTicket, Long filterGoal, List<JCleaningTicket> listJCleaningTicketInOutGoal) {

        // Verifica se o chamado possui tempo registrado.
        if (cleaningTicket.getTime() != 0) {
            // Goal 1 keeps tickets strictly under the room type's goal and goal 2 strictly over
            // it; a time exactly equal to the goal lands in neither list. With a time of 0 only
            // goal 3 keeps a ticket.
            if (filterGoal == 1) {
                //Chamados dentro da meta!
                //Verifica se é um chamado com CHECKOUT
                if (cleaningTicket.isHasProvidedCheckout()) {

                    // Tickets with a provided checkout are measured against the checkout goal,
                    // others against the regular cleaning goal. Example: goal 30 with time 25 is
                    // kept here, while 30 is not.
                    if (cleaningTicket.getTime() < cleaningTicket.getRoom().getRoomType().getCheckoutCleaningTimeGoal()) {
                        listJCleaningTicketInOutGoal.add(cleaningTicket);
                    }

                } else {
                    //Chamado sem CHECKOUT
                    if (cleaningTicket.getTime() < cleaningTicket.getRoom().getRoomType().getCleaningTimeGoal()) {
                        listJCleaningTicketInOutGoal.add(cleaningTicket);
                    }
                }

            } else if (filterGoal == 2) {
                //Chamados fora da meta!
                //Verifica se é um chamado com CHECKOUT
                if (cleaningTicket.isHasProvidedCheckout()) {
                    // Example: regular goal 30 keeps a ticket timed 35 here, but not one timed 30.
                    if (cleaningTicket.getTime() > cleaningTicket.getRoom().getRoomType().getCheckoutCleaningTimeGoal()) {
                        listJCleaningTicketInOutGoal.add(cleaningTicket);
                    }
                } else {
                    //Chamado sem CHECKOUT
                    if (cleaningTicket.getTime() > cleaningTicket.getRoom().getRoomType().getCleaningTimeGoal()) {
                        listJCleaningTicketInOutGoal.add(cleaningTicket);
                    }
                }
            }
        } else {
            //Chamados sem tempo registrado
            if (filterGoal == 3) {
                // Goal 3 keeps only tickets with no recorded time; a timed ticket is never added
                // under goal 3.
                listJCleaningTicketInOutGoal.add(cleaningTicket);
            }
        }
    }
}
