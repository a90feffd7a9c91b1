/*
 * Serves the exit-route ticket report. read turns the request filters into a criteria map, loads
 * the matching tickets, counts them by status and renders the report view. It also stores the
 * ticket list and the counts in the HTTP session under the sessionVar keys. The two PDF endpoints
 * build their JasperReports output only from those session values, so read must run earlier in the
 * same session. print and printTotal return a shared print page whose streamResourcePath points at
 * streamPdf or streamPdfTotal.
 */
package com.obroro.todohotelweb.controller.report;

import com.obroro.todohotelcommons.model.JExitRouteTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EExitRouteTicketStatus;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AExitRouteTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.criteria.AUserCriteria;
import com.obroro.todohotelmodel.model.service.JRoomService;
import com.obroro.todohotelmodel.model.service.JUserService;
import com.obroro.todohotelweb.util.JDateUtils;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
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
public class JRepExitRouteController {
    
    /**
     * Session attribute keys shared by read, which writes them, and by streamPdf and
     * streamPdfTotal, which read them back; changing a value on one side breaks the handoff to the
     * PDFs.
     */
    private final String LIST_EXIT_ROUTE_TICKET = "sessionVar01";
    private final String AMOUNT_FREE = "sessionVar02";
    private final String AMOUNT_NOT_CHECKED = "sessionVar03";
    private final String AMOUNT_GUEST_AND_BAGGAGE = "sessionVar04";
    private final String AMOUNT_BAGGAGE = "sessionVar05";
    private final String AMOUNT_TOTAL = "sessionVar06";
    
    @RequestMapping(value = "/relatorio/rota-de-saida", method = RequestMethod.GET)
    public ModelAndView read(String filterDateS_String, String filterDateF_String, 
            String filterRoom, EExitRouteTicketStatus[] filterStatus, Long[] filterUser,
            String optDate, Long[] filterSection, HttpSession session)
            throws Exception {
        
        ModelAndView mv = new ModelAndView("/home/reports/exit_route");
        
        // An empty string means no room filter, and the later isEmpty check relies on this to
        // avoid a null dereference.
        if (filterRoom == null)
            filterRoom = "";
        
        // With no choice given, the report defaults to today's tickets (case "1").
        if (optDate == null)
            optDate = "1";
        
        DateTime filterDateS = null;
        DateTime filterDateF = null;
        
        if (filterDateS_String != null) {
            
            filterDateS = JDateUtils.parseValidDateTime(filterDateS_String);
            mv.addObject("filterDateS", filterDateS);
        }
        
        if (filterDateF_String != null) {
            
            filterDateF = JDateUtils.parseValidDateTime(filterDateF_String);
            mv.addObject("filterDateF", filterDateF);
        }
        
        mv.addObject("filterStatus", filterStatus);
        mv.addObject("filterRoom", filterRoom);
        mv.addObject("filterUser", filterUser);
        mv.addObject("filterSection", filterSection);
        mv.addObject("reportExitRouteActive", Boolean.TRUE);
        
        DateTime dateTime = new DateTime();
        Map<Long, Object> criteriaFiltro = new HashMap<Long, Object>();

        // Picks the date window: "0" is yesterday, "1" is today and "2" uses the submitted dates;
        // any other value adds no date bounds. For example, on 10 March "0" gives after 9 March
        // 00:00 and before 10 March 00:00.
        switch (optDate) {

            case "0":
                criteriaFiltro.put(AExitRouteTicketCriteria.DATE_LT, dateTime.withTimeAtStartOfDay().getMillis());
                criteriaFiltro.put(AExitRouteTicketCriteria.DATE_GT, dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());
                break;
            case "1":
                criteriaFiltro.put(AExitRouteTicketCriteria.DATE_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                criteriaFiltro.put(AExitRouteTicketCriteria.DATE_GT, dateTime.withTimeAtStartOfDay().getMillis());
                break;
            case "2":
                // With no dates, the custom option lists everything before today, with no lower
                // bound.
                if (filterDateS == null && filterDateF == null) {
                    
                    criteriaFiltro.put(AExitRouteTicketCriteria.DATE_LT, dateTime.withTimeAtStartOfDay().getMillis());
                    
                } else {
                    
                    if (filterDateF != null) {
                        
                        // A finish date is accepted up to and including today, and its bound is
                        // moved to 23:59:59 of that day so the whole day is covered. A later
                        // finish, such as tomorrow, is flagged for the view and the bound falls
                        // back to the start of today.
                        if (filterDateF.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
                            
                            //set h:m:s
                            criteriaFiltro.put(AExitRouteTicketCriteria.DATE_LT, filterDateF.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).getMillis());
                        } else {

                            mv.addObject("dateFinishInvalid", Boolean.TRUE);
                            criteriaFiltro.put(AExitRouteTicketCriteria.DATE_LT, dateTime.withTimeAtStartOfDay().getMillis());
                        }

                    }
                    if (filterDateS != null) {
                        
                        // A start later than midnight today is flagged and the whole window resets
                        // to today, overwriting any finish bound set above. optDate switches to
                        // "1" so the view shows the window that was actually applied.
                        if (filterDateS.getMillis() > dateTime.withTimeAtStartOfDay().getMillis()) {

                            mv.addObject("dateStartInvalid", Boolean.TRUE);
                            criteriaFiltro.put(AExitRouteTicketCriteria.DATE_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                            criteriaFiltro.put(AExitRouteTicketCriteria.DATE_GT, dateTime.withTimeAtStartOfDay().getMillis());

                            optDate = "1";
                        } else {

                            criteriaFiltro.put(AExitRouteTicketCriteria.DATE_GT, filterDateS.getMillis());
                        }
                    }

                    // Checked last so that a reversed range overrides the separate bounds: a start
                    // of 5 March with a finish of 3 March is flagged and the report falls back to
                    // today.
                    if (filterDateS != null && filterDateF != null) {

                        if (filterDateS.getMillis() > filterDateF.getMillis()) {

                            mv.addObject("dateRangeInvalid", Boolean.TRUE);
                            criteriaFiltro.put(AExitRouteTicketCriteria.DATE_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                            criteriaFiltro.put(AExitRouteTicketCriteria.DATE_GT, dateTime.withTimeAtStartOfDay().getMillis());

                            optDate = "1";
                        }
                    }
                }
                break;
                
            default:
                break;
        }
        
        criteriaFiltro.put(AExitRouteTicketCriteria.STATUS_IN, filterStatus);
        
        // The room filter is a comma-separated list of room numbers, such as "101, 102", and each
        // is trimmed and looked up. Numbers with no room are skipped, and only the first match of
        // each is kept.
        if (!filterRoom.isEmpty()) {
            
            String[] roomNumber = filterRoom.split(",");
            JRoomService roomService = JServiceLocator.getRoomService();
            List<JRoom> listJRoomAll = new ArrayList<JRoom>();

            for (int i = 0; i < roomNumber.length; i++) {

                Map<Long, Object> criteria = new HashMap<Long, Object>();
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
                criteriaFiltro.put(AExitRouteTicketCriteria.ROOM_FK_IN, room);
            } else { // create and array with 0
                
                // If none of the numbers resolves, the filter still goes in holding only id 0.
                // Dropping it would leave the rooms unrestricted.
                Long[] room = new Long[1];
                room[0] = 0L;
                criteriaFiltro.put(AExitRouteTicketCriteria.ROOM_FK_IN, room);
            }
        }
       
        criteriaFiltro.put(AExitRouteTicketCriteria.HOTEL_SECTION_FK_IN, filterSection);
        criteriaFiltro.put(AExitRouteTicketCriteria.USER_FK_IN, filterUser);

        List<JExitRouteTicket> listExitRouteTicket = JServiceLocator.getExitRouteTicketService().readByCriteria(criteriaFiltro);
        
        List<JHotelSection> listJHotelSection = new ArrayList<JHotelSection>();
        Map<Long, Object> criteria = new HashMap<Long, Object>();
        // Every hotel section, read with an empty criteria map, is sent to the view for the
        // section filter.
        listJHotelSection = JServiceLocator.getHotelSectionService().readByCriteria(criteria);
        mv.addObject("listJHotelSection", listJHotelSection);
        
        Integer amountNotChecked = 0;
        Integer amountFreeRoom = 0;
        Integer amountGuestAndBaggage = 0;
        Integer amountBaggage = 0;
        JUserService userService = JServiceLocator.getUserService();
        
        for (JExitRouteTicket jExitRouteTicket : listExitRouteTicket) {
            
            // Each ticket's user is replaced with the record the user service returns for its id.
            // This costs one lookup per ticket, and the updated list is what streamPdf later
            // reuses.
            jExitRouteTicket.setUser(userService.readById(jExitRouteTicket.getUser().getId()));
            
            // Status tallies. A status outside these four cases adds only to amountTotal, so the
            // four counts need not sum to the total.
            switch (jExitRouteTicket.getStatus()) {
                
                case NOT_CHECKED : 
                    amountNotChecked++;
                    break;
                    
                case FREE_ROOM :
                    amountFreeRoom++;
                    break;
                    
                case GUEST_AND_BAGGAGE :
                    amountGuestAndBaggage++;
                    break;
                    
                case BAGGAGE : 
                    amountBaggage++;
                    break;
            }
        } 
        
        Integer amountTotal = listExitRouteTicket.size();
        
        mv.addObject("amountTotal", amountTotal);
        // Each count goes both to the page and to the session for streamPdfTotal; the session copy
        // reflects the latest read call in that session.
        session.setAttribute(AMOUNT_TOTAL, amountTotal);
        mv.addObject("amountBaggage", amountBaggage);
        session.setAttribute(AMOUNT_BAGGAGE, amountBaggage);
        mv.addObject("amountFreeRoom", amountFreeRoom);
        session.setAttribute(AMOUNT_FREE, amountFreeRoom);
        mv.addObject("amountGuestAndBaggage", amountGuestAndBaggage);
        session.setAttribute(AMOUNT_GUEST_AND_BAGGAGE, amountGuestAndBaggage);
        mv.addObject("amountNotChecked", amountNotChecked);
        session.setAttribute(AMOUNT_NOT_CHECKED, amountNotChecked);
        
        mv.addObject("listJExitRouteTickets", listExitRouteTicket);
        // The same list object is stored for streamPdf, which sorts it in place.
        session.setAttribute(LIST_EXIT_ROUTE_TICKET, listExitRouteTicket);
        
        List<JUser> listJUsers = new ArrayList<JUser>();
        criteriaFiltro = new HashMap<Long, Object>();
        // Users whose role equals JRole.ROOM_MAID, exposed to the view as listJUsers.
        criteriaFiltro.put(AUserCriteria.ROLE_FK_EQ, JRole.ROOM_MAID);
        listJUsers = JServiceLocator.getUserService().readByCriteria(criteriaFiltro);
        mv.addObject("listJUsers", listJUsers);
        
        mv.addObject("currentDateJSP", DateTime.now());
        // Added after the date logic because case "2" may have switched it to "1".
        mv.addObject("optDate", optDate);
        
        return mv;
    }
    
    @RequestMapping(value = "/relatorio/rota-de-saida/print", method = RequestMethod.GET)
    public ModelAndView print() {

        // Only renders the shared print page; the PDF itself is fetched from the
        // streamResourcePath endpoint.
        ModelAndView mv = new ModelAndView("/home/reports/print");
        mv.addObject("title", "Relatório | Rota de Saída");
        mv.addObject("streamResourcePath", "/relatorio/rota-de-saida-pdf");
        return mv;
    }

    @RequestMapping(value = "/relatorio/rota-de-saida-pdf", method = RequestMethod.GET)
    public void streamPdf(HttpServletResponse response, HttpSession session) throws Exception {

        Map parameters = new HashMap();

        List<JHotelUnit> listJHotelUnit = new ArrayList<JHotelUnit>();
        Map<Long, Object> criteria = new HashMap<Long, Object>();
        listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
        // Uses the first hotel unit returned for an empty criteria map. An empty result makes
        // get(0) throw IndexOutOfBoundsException.
        JHotelUnit unit = listJHotelUnit.get(0);
        parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());

        // The logo and the compiled report come from the classpath. A missing resource yields a
        // null URL, which ImageIO.read rejects with IllegalArgumentException.
        URL logoUrl = getClass().getClassLoader().getResource("reports/todo-logo.png");
        BufferedImage logoBuffered = ImageIO.read(logoUrl);
        parameters.put("LOGO", logoBuffered);

        JasperReport report = (JasperReport) JRLoader.loadObject(getClass().getClassLoader().getResource("reports/exit_route/todo_exit-route_report.jasper"));

        List<JExitRouteTicket> listExitRouteTicket = (List<JExitRouteTicket>) session.getAttribute(LIST_EXIT_ROUTE_TICKET);
        // Without an earlier read in this session the attribute is null, and an empty report is
        // produced instead.
        if (listExitRouteTicket == null) listExitRouteTicket = new ArrayList<>();
        // Sorts the newest date first, then by room number within the same date. A ticket on 11
        // March precedes one on 10 March, and two tickets on 10 March come in room-number order.
        // Because the session list itself is reordered, later reads of it see this order.
        Collections.sort(listExitRouteTicket, new Comparator<JExitRouteTicket>() {
            @Override
            public int compare(JExitRouteTicket s1, JExitRouteTicket s2) {

                int i = Long.compare(s2.getOnlyDate(), s1.getOnlyDate());

                if (i == 0) {
                    
                    i = s1.getRoom().getNumber().compareTo(s2.getRoom().getNumber());
                }

                return i;
            }
        });

        // Each ticket becomes one row, with report fields taken from the ticket bean properties.
        JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(listExitRouteTicket);
        JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);

        byte[] pdf = JasperExportManager.exportReportToPdf(print);

        // The whole PDF byte array is written to the response body in one call.
        response.setContentType("application/pdf");
        response.getOutputStream().write(pdf);
    }
    
    @RequestMapping(value = "/relatorio/rota-de-saida/print-total", method = RequestMethod.GET)
    public ModelAndView printTotal() {

        // Same print page as print, pointed at the totals PDF endpoint.
        ModelAndView mv = new ModelAndView("/home/reports/print");
        mv.addObject("title", "Relatório | Totais da Rota de Saída");
        mv.addObject("streamResourcePath", "/relatorio/rota-de-saida-pdf-total");
        return mv;
    }
    
    @RequestMapping(value = "/relatorio/rota-de-saida-pdf-total", method = RequestMethod.GET)
    public void streamPdfTotal(HttpServletResponse response, HttpSession session) throws Exception {

        Map parameters = new HashMap();

        List<JHotelUnit> listJHotelUnit = new ArrayList<JHotelUnit>();
        Map<Long, Object> criteria = new HashMap<Long, Object>();
        listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
        JHotelUnit unit = listJHotelUnit.get(0);
        parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());

        URL logoUrl = getClass().getClassLoader().getResource("reports/todo-logo.png");
        BufferedImage logoBuffered = ImageIO.read(logoUrl);
        parameters.put("LOGO", logoBuffered);
        
        // These are the counts saved by the last read in this session; without one, each parameter
        // is null.
        parameters.put("AMOUNT_NOT_CHECKED", (Integer)session.getAttribute(AMOUNT_NOT_CHECKED));
        parameters.put("AMOUNT_FREE_ROOM", (Integer)session.getAttribute(AMOUNT_FREE));
        parameters.put("AMOUNT_BAGGAGE", (Integer)session.getAttribute(AMOUNT_BAGGAGE));
        parameters.put("AMOUNT_GUEST_AND_BAGGAGE", (Integer)session.getAttribute(AMOUNT_GUEST_AND_BAGGAGE));
        parameters.put("AMOUNT_TOTAL", (Integer)session.getAttribute(AMOUNT_TOTAL));
        
        JasperReport report = (JasperReport) JRLoader.loadObject(getClass().getClassLoader().getResource("reports/exit_route/todo_total-exit-route_report.jasper"));

        // Filled with parameters only and no data source, so all report content comes from these
        // parameters.
        JasperPrint print = JasperFillManager.fillReport(report, parameters);

        byte[] pdf = JasperExportManager.exportReportToPdf(print);

        response.setContentType("application/pdf");
        response.getOutputStream().write(pdf);
    }
}
