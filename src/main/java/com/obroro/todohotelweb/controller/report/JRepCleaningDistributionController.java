/*
 * Spring MVC controller for the cleaning distribution report. read() turns the request filters
 * into one criteria map, queries cleaning tickets, counts them by cleaning and occupation status,
 * fills the page model and stores the list and counts in the HTTP session. print() and
 * printTotal() return a shared print view that points at one of two PDF endpoints. Those endpoints
 * read the session values back and fill compiled JasperReports templates with them, the first
 * hotel unit's name and a logo. A PDF reflects a filter only after read() has run in the same
 * session.
 */
package com.obroro.todohotelweb.controller.report;

import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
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

@Controller
public class JRepCleaningDistributionController {

    /**
     * Session keys that read() writes and the two PDF handlers read back, so a key value has to
     * stay the same on both sides.
     */
    private final String LIST_CLEANING_TICKET = "sessionVar01";
    private final String AMOUNT_VAGUE = "sessionVar02";
    private final String AMOUNT_OCCUPIED = "sessionVar03";
    private final String AMOUNT_TOTAL_OCCUPIED = "sessionVar04";
    private final String AMOUNT_CLEAN = "sessionVar05";
    private final String AMOUNT_DIRTY = "sessionVar06";
    private final String AMOUNT_BLOCKED_DIRTY = "sessionVar07";
    private final String AMOUNT_BLOCKED_MAINTENANCE = "sessionVar08";
    private final String AMOUNT_OTHERS = "sessionVar09";
    private final String AMOUNT_TOTAL_CLEANING = "sessionVar10";

    @RequestMapping(value = "/relatorio/distribuicao-de-limpeza", method = RequestMethod.GET)
    public ModelAndView read(String filterDateS_String, String filterDateF_String,
            ERoomCleaningStatus[] filterRoomCleaningStatus,
            EOccupationStatus[] filterRoomOccupationStatusIn,
            String filterRoom, Long[] filterUser,
            String optDate, Long[] filterSection,
            String getFromResponsible, Long[] filterRoomType, int[] filterCleaningType,
            Boolean hasProvidadeCheckout, HttpSession session) throws Exception {

        ModelAndView mv = new ModelAndView("/home/reports/cleaning-distribution");
        // Null defaults keep the later isEmpty() call and the switch from failing: an empty room
        // string skips the room filter, and a missing optDate falls to the current-day window.
        if (filterRoom == null) {
            filterRoom = "";
        }
        if (getFromResponsible == null) {
            getFromResponsible = "";
        }
        if (optDate == null) {
            optDate = "1"; //optDate: 0:anteriores; 1:atuais; 2:personalizada
        }
        DateTime filterDateS = null;
        DateTime filterDateF = null;
        // Dates are parsed only when sent and echoed to the view. The parsed values are used only
        // under optDate "2".
        if (filterDateS_String != null) {
            filterDateS = JDateUtils.parseValidDateTime(filterDateS_String);
            mv.addObject("filterDateS", filterDateS);
        }
        if (filterDateF_String != null) {
            filterDateF = JDateUtils.parseValidDateTime(filterDateF_String);
            mv.addObject("filterDateF", filterDateF);
        }
        mv.addObject("filterRoomCleaningStatus", filterRoomCleaningStatus);
        mv.addObject("filterRoomOccupationStatusIn", filterRoomOccupationStatusIn);
        mv.addObject("filterRoom", filterRoom);
        mv.addObject("filterUser", filterUser);
        mv.addObject("filterSection", filterSection);
        mv.addObject("filterRoomType", filterRoomType);
        mv.addObject("filterCleaningType", filterCleaningType);
        mv.addObject("getFromResponsible", getFromResponsible);
        mv.addObject("hasProvidadeCheckout", hasProvidadeCheckout);
        mv.addObject("reportCleaningDistributionActive", Boolean.TRUE);

        // One "now" is captured so that every day boundary below comes from the same instant.
        DateTime dateTime = new DateTime();
        Map<Long, Object> criteriaFiltro = new HashMap<>();

        // Each mode writes millisecond bounds under the CREATED_TIME_LT and CREATED_TIME_GT keys.
        // Any optDate other than "0", "1" or "2" adds no date criteria at all.
        switch (optDate) {
            case "0":
                //Anteriores
                criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.withTimeAtStartOfDay().getMillis());
                // The previous mode covers only yesterday, not all earlier days. For example, at
                // 15:00 on day D the GT key gets D-1 at 00:00 and the LT key gets D at 00:00.
                criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());

                break;
            // The current mode spans today's midnight to tomorrow's midnight.
            case "1":
                //Atuais
                criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateTime.withTimeAtStartOfDay().getMillis());

                break;
            case "2":
                //Customizada data Inicial e final

                if (filterDateS == null && filterDateF == null) {
                    // With both dates blank, only the LT key is set, to today's midnight, so there
                    // is no lower bound.
                    criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.withTimeAtStartOfDay().getMillis());

                } else {
                    //optDate 'Customizada' avalia os campo DataStart(Inicial) e DateFinish(Final) e obeserva os valores válidos
                    //campo opção DataFinish(Final)
                    if (filterDateF != null) {
                        // A finish date is accepted if it falls before tomorrow's midnight,
                        // meaning today or earlier. LT is then pushed to 23:59:59 of that day so
                        // the whole chosen day is included. A later date is flagged and replaced
                        // by today's midnight.
                        if (filterDateF.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
                            criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, filterDateF.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).getMillis());

                        } else {
                            mv.addObject("dateFinishInvalid", Boolean.TRUE);
                            criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.withTimeAtStartOfDay().getMillis());

                        }

                    }
                    //campo opção DataStart(Inicial)
                    if (filterDateS != null) {

                        // A start date later than the start of today resets both bounds to today's
                        // window and switches optDate to "1". This also drops any LT value set
                        // from the finish date.
                        if (filterDateS.getMillis() > dateTime.withTimeAtStartOfDay().getMillis()) {
                            mv.addObject("dateStartInvalid", Boolean.TRUE);
                            criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                            criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateTime.withTimeAtStartOfDay().getMillis());
                            optDate = "1";
                        } else {
                            criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, filterDateS.getMillis());
                        }

                    }
                    //previne valores invalidos apos correcao
                    if (filterDateS != null && filterDateF != null) {
                        // The check compares the parsed dates, not the adjusted bounds. For
                        // example, start on the 10th and finish on the 5th flags dateRangeInvalid
                        // and falls back to today's window, overriding whatever the two blocks
                        // above stored.
                        if (filterDateS.getMillis() > filterDateF.getMillis()) {
                            mv.addObject("dateRangeInvalid", Boolean.TRUE);
                            criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                            criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateTime.withTimeAtStartOfDay().getMillis());

                            optDate = "1";
                        }
                    }

                }
                break;
        }
        //room(Numero da Unidade)
        if (!filterRoom.isEmpty()) {
            // Numbers are split on commas and trimmed. Only the first room found for each
            // number is used, and numbers that match nothing are dropped.
            String[] roomNumber = filterRoom.split(",");
            List<JRoom> listJRoomAll = new ArrayList<>();
            JRoomService roomService = JServiceLocator.getRoomService();

            // Each number is a separate room query. For example, "101, 102,999" queries "101",
            // "102" and "999". If 999 matches nothing, ROOM_FK_IN gets the ids of 101 and 102 in
            // that order.
            for (int i = 0; i < roomNumber.length; i++) {
                Map<Long, Object> criteria = new HashMap<>();
                criteria.put(ARoomCriteria.ROOM_NUMBER_EQ, roomNumber[i].trim());
                List<JRoom> listRoom = roomService.readByCriteria(criteria);
                if (listRoom.size() > 0) {
                    listJRoomAll.add(listRoom.get(0));
                }
            }
            // If ROOM_FK_IN were left out here, the ticket query would have no room restriction.
            // So a room filter that matches nothing still writes a one-element array.
            if (listJRoomAll.size() > 0) {

                Long[] room = new Long[listJRoomAll.size()];
                for (int i = 0; i < listJRoomAll.size(); i++) {
                    room[i] = listJRoomAll.get(i).getId();
                }
                criteriaFiltro.put(ACleaningTicketCriteria.ROOM_FK_IN, room);

            } else {
                //Filtra para que nao mosque nenhum ticket By room
                Long[] room = new Long[1];
                room[0] = 0L;
                criteriaFiltro.put(ACleaningTicketCriteria.ROOM_FK_IN, room);
            }
        }

        // These arrays go into the map as they arrive, including when a parameter was absent and
        // the array is null.
        criteriaFiltro.put(ACleaningTicketCriteria.ROOM_OCCUPATION_STATUS_IN, filterRoomOccupationStatusIn);
        criteriaFiltro.put(ACleaningTicketCriteria.ROOM_CLEANING_STATUS_IN, filterRoomCleaningStatus);
        criteriaFiltro.put(ACleaningTicketCriteria.HOTEL_SECTION_FK_IN, filterSection);
        criteriaFiltro.put(ACleaningTicketCriteria.USER_FK_IN, filterUser);
        criteriaFiltro.put(ACleaningTicketCriteria.ROOM_TYPE_FK_IN, filterRoomType);
        criteriaFiltro.put(ACleaningTicketCriteria.CLEANING_TYPE_FK_IN, filterCleaningType);
        //Check box Providades Check Out
        if (hasProvidadeCheckout != null) {
            // Only an explicit TRUE applies. The put below replaces the CLEANING_TYPE_FK_IN array
            // stored above, so the checkbox overrides the user's cleaning-type selection, and this
            // step must stay after that put.
            if (hasProvidadeCheckout.equals(Boolean.TRUE)) {
                int[] cleaningTypes = {ECleaningType.CHECKOUT_HEAVY.getValue(), ECleaningType.CHECKOUT_LIGHT.getValue()};
                criteriaFiltro.put(ACleaningTicketCriteria.CLEANING_TYPE_FK_IN, cleaningTypes);
            }
        }
        // All collected criteria, including the date window, go into a single ticket query. The
        // same list feeds the counts, the view and the session.
        List<JCleaningTicket> listJCleaningTicket = JServiceLocator.getCleaningTicketService().readByCriteria(criteriaFiltro);

        List<JHotelSection> listJHotelSection = new ArrayList<>();
        // Null criteria fetch every hotel section, and the next lines do the same for room types,
        // for the view to list.
        listJHotelSection = JServiceLocator.getHotelSectionService().readByCriteria(null);
        mv.addObject("listJHotelSection", listJHotelSection);
        List<JRoomType> listRoomType = new ArrayList<>();
        listRoomType = JServiceLocator.getRoomTypeService().readByCriteria(null);
        mv.addObject("listRoomType", listRoomType);

        //Quatidades//
        Integer amountVague = 0;
        Integer amountOccupied = 0;
        Integer amountClean = 0;
        Integer amountDirty = 0;
        Integer amountBlockedDirty = 0;
        Integer amountBlockedMaintenance = 0;
        Integer amountOthers = 0;
        // The cleaning-status switch has a default, so each ticket is counted exactly once there
        // and amountTotalCleaning equals the list size. The occupation switch counts only VACANT
        // and OCCUPIED. For example, 5 tickets with 2 vacant, 2 occupied and 1 in another status
        // give amountTotalOccupied 4 and amountTotalCleaning 5.
        for (JCleaningTicket jCleaningTicket : listJCleaningTicket) {
            switch (jCleaningTicket.getRoomCleaningStatus()) {
                case CLEAN:
                    amountClean++;
                    break;
                case DIRTY:
                    amountDirty++;
                    break;
                case BLOCKED_DIRTY:
                    amountBlockedDirty++;
                    break;
                case BLOCKED_MAINTENANCE:
                    amountBlockedMaintenance++;
                    break;
                default:
                    amountOthers++;
                    break;
            }
            switch (jCleaningTicket.getRoomOccupationStatus()) {
                case VACANT:
                    amountVague++;
                    break;
                case OCCUPIED:
                    amountOccupied++;
                    break;
            }
        }
        Integer amountTotalOccupied = amountVague + amountOccupied;
        Integer amountTotalCleaning = amountClean + amountDirty + amountBlockedDirty + amountBlockedMaintenance + amountOthers;

        mv.addObject("amountVague", amountVague);
        mv.addObject("amountOccupied", amountOccupied);
        mv.addObject("amountTotalOccupied", amountTotalOccupied);
        mv.addObject("amountClean", amountClean);
        mv.addObject("amountDirty", amountDirty);
        mv.addObject("amountBlockedDirty", amountBlockedDirty);
        mv.addObject("amountBlockedMaintenance", amountBlockedMaintenance);
        mv.addObject("amountTotalCleaning", amountTotalCleaning);
        mv.addObject("amountOthers", amountOthers);
        mv.addObject("listJCleaningTicket", listJCleaningTicket);

        // Every cleaning type is offered, whatever was filtered.
        List<ECleaningType> listCleaningType = Arrays.asList(ECleaningType.values());
        mv.addObject("listCleaningType", listCleaningType);
        List<JUser> listJUsers = new ArrayList<>();
        criteriaFiltro = new HashMap<>();
        criteriaFiltro.put(AUserCriteria.ROLE_FK_EQ, JRole.ROOM_MAID);
        // Only users with the ROOM_MAID role are listed, using a fresh criteria map so the ticket
        // filters do not leak into this query.
        listJUsers = JServiceLocator.getUserService().readByCriteria(criteriaFiltro);
        mv.addObject("listJUsers", listJUsers);

        mv.addObject("currentDateJSP", DateTime.now());
        // optDate is added after the date checks, so the view shows the mode actually applied,
        // which may have been reset to "1".
        mv.addObject("optDate", optDate);

        //Mantem dados para relatório
        session.setAttribute(LIST_CLEANING_TICKET, listJCleaningTicket);
        // Each call to read() overwrites these values, so the PDFs always match the most recent
        // search in this session.
        session.setAttribute(AMOUNT_BLOCKED_DIRTY, amountBlockedDirty);
        session.setAttribute(AMOUNT_BLOCKED_MAINTENANCE, amountBlockedMaintenance);
        session.setAttribute(AMOUNT_CLEAN, amountClean);
        session.setAttribute(AMOUNT_DIRTY, amountDirty);
        session.setAttribute(AMOUNT_OCCUPIED, amountOccupied);
        session.setAttribute(AMOUNT_OTHERS, amountOthers);
        session.setAttribute(AMOUNT_TOTAL_CLEANING, amountTotalCleaning);
        session.setAttribute(AMOUNT_TOTAL_OCCUPIED, amountTotalOccupied);
        session.setAttribute(AMOUNT_VAGUE, amountVague);

        return mv;
    }

    @RequestMapping(value = "/relatorio/distribuicao-de-limpeza/print", method = RequestMethod.GET)
    public ModelAndView print() {

        // The print page gets a title and the path of the PDF endpoint it should load. No data is
        // computed here.
        ModelAndView mv = new ModelAndView("/home/reports/print");
        mv.addObject("title", "Relatório de Distribuição de Limpeza");
        mv.addObject("streamResourcePath", "/relatorio/distribuicao-de-limpeza-pdf");

        return mv;
    }

    @RequestMapping(value = "/relatorio/distribuicao-de-limpeza-pdf", method = RequestMethod.GET)
    public void streamPdf(HttpServletResponse response, HttpSession session) throws Exception {
        // Without an earlier read() in this session the ticket list read below is absent, and an
        // empty list is printed.
        Map parameters = new HashMap();
        // An empty criteria map fetches hotel units, and the first one supplies the report header.
        // An empty result makes get(0) throw before any PDF is written.
        List<JHotelUnit> listJHotelUnit = new ArrayList<>();
        Map<Long, Object> criteria = new HashMap<>();
        listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
        JHotelUnit unit = listJHotelUnit.get(0);

        parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());

        // The logo is loaded from the classpath on every request and passed as an image parameter.
        URL logoUrl = this.getClass().getClassLoader().getResource("reports/todo-logo.png");
        BufferedImage logoBuffered = ImageIO.read(logoUrl);
        parameters.put("LOGO", logoBuffered);

        // A compiled .jasper file is loaded directly, so no report compilation happens at request
        // time.
        JasperReport report = (JasperReport) JRLoader.loadObject(this.getClass().getClassLoader()
                .getResource("reports/cleaning_distribution/todo_cleaning-distribution_report.jasper"));
        List<JCleaningTicket> listJCleaningTicket = (List<JCleaningTicket>) session.getAttribute(LIST_CLEANING_TICKET);
        if (listJCleaningTicket == null) listJCleaningTicket = new ArrayList<>();
        // Collections.sort reorders the session's list in place: newest creation time first, then
        // ascending room number on ties. For example, tickets created at 1000, 2000 and 1000
        // (rooms "102" and "101") come out as 2000, then 101, then 102.
        Collections.sort(listJCleaningTicket,
                new Comparator<JCleaningTicket>() {
            @Override
            public int compare(JCleaningTicket s1, JCleaningTicket s2) {
                int i = Long.compare(s2.getCreatedTime(), s1.getCreatedTime());
                if (i == 0) {
                    i = s1.getRoom().getNumber().compareTo(s2.getRoom().getNumber());
                }
                return i;
            }
        });
        // Each ticket becomes one row, with report fields read through the ticket's getters.
        JRDataSource dataSource = new JRBeanCollectionDataSource(listJCleaningTicket);
        JasperPrint print = JasperFillManager.fillReport(report, parameters, dataSource);
        byte[] pdf = JasperExportManager.exportReportToPdf(print);
        // The content type is set before the bytes are written, so the browser treats the body as
        // a PDF.
        response.setContentType("application/pdf");
        response.getOutputStream().write(pdf);
    }

    //-----------Totais-----------//
    @RequestMapping(value = "/relatorio/distribuicao-de-limpeza/print-total", method = RequestMethod.GET)
    public ModelAndView printTotal() {

        // Same print wrapper as print(), pointing at the totals PDF endpoint.
        ModelAndView mv = new ModelAndView("/home/reports/print");
        mv.addObject("title", "Relatório | Totais de Distribuição de Limpeza");
        mv.addObject("streamResourcePath", "/relatorio/distribuicao-de-limpeza-pdf-total");

        return mv;
    }

    @RequestMapping(value = "/relatorio/distribuicao-de-limpeza-pdf-total", method = RequestMethod.GET)
    public void streamPdfTotal(HttpServletResponse response, HttpSession session) throws Exception {
        // The header unit and logo are built the same way as in streamPdf(), including the failure
        // when no hotel unit exists.
        Map parameters = new HashMap();
        List<JHotelUnit> listJHotelUnit = new ArrayList<>();
        Map<Long, Object> criteria = new HashMap<>();
        listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
        JHotelUnit unit = listJHotelUnit.get(0);

        parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());

        URL logoUrl = this.getClass().getClassLoader().getResource("reports/todo-logo.png");
        BufferedImage logoBuffered = ImageIO.read(logoUrl);
        parameters.put("LOGO", logoBuffered);

        // The counts come only from the session. Without an earlier read() in this session, each
        // getAttribute returns null and the parameters hold nulls.
        parameters.put("AMOUNT_VAGUE", (Integer) session.getAttribute(AMOUNT_VAGUE));
        parameters.put("AMOUNT_OCCUPIED", (Integer) session.getAttribute(AMOUNT_OCCUPIED));
        parameters.put("AMOUNT_TOTAL_OCCUPIED", (Integer) session.getAttribute(AMOUNT_TOTAL_OCCUPIED));
        parameters.put("AMOUNT_CLEAN", (Integer) session.getAttribute(AMOUNT_CLEAN));
        parameters.put("AMOUNT_DIRTY", (Integer) session.getAttribute(AMOUNT_DIRTY));
        parameters.put("AMOUNT_BLOCKED_DIRTY", (Integer) session.getAttribute(AMOUNT_BLOCKED_DIRTY));
        parameters.put("AMOUNT_BLOCKED_MAINTENANCE", (Integer) session.getAttribute(AMOUNT_BLOCKED_MAINTENANCE));
        parameters.put("AMOUNT_OTHERS", (Integer) session.getAttribute(AMOUNT_OTHERS));
        parameters.put("AMOUNT_TOTAL_CLEANING", (Integer) session.getAttribute(AMOUNT_TOTAL_CLEANING));

        JasperReport report = (JasperReport) JRLoader.loadObject(this.getClass().getClassLoader()
                .getResource("reports/cleaning_distribution/todo_total-distribution-cleaning_report.jasper"));

        // No data source is passed, so this report is built only from the parameters above: the
        // name, the logo and the nine counts.
        JasperPrint print = JasperFillManager.fillReport(report, parameters);
        byte[] pdf = JasperExportManager.exportReportToPdf(print);
        response.setContentType("application/pdf");
        response.getOutputStream().write(pdf);
    }

}
