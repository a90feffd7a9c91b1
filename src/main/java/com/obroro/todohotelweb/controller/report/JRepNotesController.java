/*
 * Serves the notes report, which lists cleaning tickets that carry a note, filtered by date mode,
 * room numbers, sections, users and appointed statuses. read turns the request parameters into one
 * criteria map, queries the tickets and loads the option lists for the filter form. It also stores
 * the ticket list in the HTTP session, and streamPdf reads it back from there, so read must run in
 * the same session before the PDF is requested. alterObservation edits one ticket's observation
 * and redirects back to read with the saved query string so the same filters return.
 */
package com.obroro.todohotelweb.controller.report;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.criteria.AUserCriteria;
import com.obroro.todohotelmodel.model.service.JRoomService;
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
import javax.servlet.http.HttpServletRequest;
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
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class JRepNotesController {
    
    /**
     * Session attribute key written by read and read back by streamPdf; both must use this same
     * key for the PDF to find the listed tickets.
     */
    private final String LIST_CLEANING_TICKET = "sessionVar01";
        
    /**
     * Every parameter is optional. optDate picks the date mode: "0" yesterday, "1" today (the
     * default), "2" the given start and finish dates, and any other value adds no time bounds.
     * Section, user and status filters are put into the criteria map even when null.
     */
    @RequestMapping(value = "/relatorio/anotacoes", method = RequestMethod.GET)
    public ModelAndView read    (String filterDateS_String, String filterDateF_String, String filterRoom, Long[] filterUser, String optDate, Long[] filterSection, Long[] filterAppointedStatus, HttpServletRequest request) throws Exception {
        ModelAndView mv = new ModelAndView("/home/reports/notes");
        // These defaults spare later null checks: an empty room filter skips the room lookup, and
        // a missing mode means today.
        if (filterRoom == null)
            filterRoom = "";
        if (optDate == null)
            optDate = "1";
        DateTime filterDateS = null;
        DateTime filterDateF = null;
        // conversao da data String .. forma correta
        if (filterDateS_String != null) {
            filterDateS = JDateUtils.parseValidDateTime(filterDateS_String);
            mv.addObject("filterDateS", filterDateS);
        }
        if (filterDateF_String != null) {
            filterDateF = JDateUtils.parseValidDateTime(filterDateF_String);
            mv.addObject("filterDateF", filterDateF);
        }
        mv.addObject("filterRoom", filterRoom);
        mv.addObject("filterUser", filterUser);
        mv.addObject("filterSection", filterSection);
        mv.addObject("filterAppointedStatus", filterAppointedStatus);
        // When the selection holds id 0 the view gets an extra flag, and id 0 is still passed on
        // in APPOINTED_STATUS_FK_IN.
        if (filterAppointedStatus != null)
            for (Long scanFilter : filterAppointedStatus)
                if (scanFilter == 0)
                    mv.addObject("filterAppointedStatusNotInformedOption", Boolean.TRUE);
        
        // usando no jsp para verificar se a guia 'report' deve setar active nav-bar
        mv.addObject("reportNotesActive", Boolean.TRUE);
        
        
        DateTime  dateTime  = new DateTime();
        // All bounds are epoch milliseconds, with CREATED_TIME_GT as the lower and CREATED_TIME_LT
        // as the upper bound. A later put replaces an earlier one for the same key, which is how
        // the invalid-date fallbacks below override bounds already set.
        Map<Long, Object> criteriaFiltro = new HashMap<>();
        // hoje / ontem / filtro
        switch (optDate) {
            // Example: at 14:30 today this gives the window from yesterday's midnight to today's
            // midnight, so nothing created today appears.
            case "0":   // filtro ontem
                criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT,   (dateTime.withTimeAtStartOfDay()).getMillis() );
                criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT,   (dateTime.plusDays(-1).withTimeAtStartOfDay()).getMillis() );
                break;
            case "1":   // filtro hoje
                criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT,   (dateTime.plusDays(1).withTimeAtStartOfDay()).getMillis() );
                criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT,   (dateTime.withTimeAtStartOfDay()).getMillis() );
                break;
            // With no dates at all, only an upper bound of today's midnight is set, so every note
            // created before today is listed.
            case "2":   // filtro por data
                // o que fazer quando datas inicial e final == null
                if (filterDateS == null && filterDateF == null) {
                    // seta data final para o inicio de hoje
                    criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT,   (dateTime.withTimeAtStartOfDay()).getMillis() );
                }
                else { // data final informada (inicial pode ou nao ser informada
                    // A finish date before tomorrow's midnight is accepted and stretched to
                    // 23:59:59 of that day so the whole finish day counts. A later finish date is
                    // flagged and capped at today's midnight. With only a start date, no upper
                    // bound is set.
                    if (filterDateF != null)
                        // verifica se data informada eh maior que o dia de hj
                        if (filterDateF.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) // se menor que hoje
                            criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT,   (filterDateF.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).getMillis()) );
                        else {  // se maior que hoje
                            mv.addObject("dateFinishInvalid", Boolean.TRUE);
                            criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT,   (dateTime.withTimeAtStartOfDay()).getMillis() );
                        }
                } 
                if (filterDateS != null) { 
                    // A start date after today's midnight is flagged and the query falls back to
                    // today, with optDate reset to "1" so the form shows that mode. Otherwise the
                    // start date becomes the lower bound.
                    if (filterDateS.getMillis() > dateTime.withTimeAtStartOfDay().getMillis() ) { // data inicial no futuro
                        mv.addObject("dateStartInvalid", Boolean.TRUE);
                        criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT,   (dateTime.plusDays(1).withTimeAtStartOfDay()).getMillis() );
                        criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT,   (dateTime.withTimeAtStartOfDay()).getMillis() );
                        optDate = "1";
                    } else {
                        criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT,   (filterDateS.getMillis()) );
                    }
                }
                // This check runs last so an inverted range overrides both checks above: a start
                // five days after the finish sets dateRangeInvalid and lists today instead.
                if (filterDateS != null && filterDateF != null) // ambas datas informadas - comparar elas entre si
                    if (filterDateS.getMillis() > filterDateF.getMillis()) {
                        mv.addObject("dateRangeInvalid", Boolean.TRUE);
                        criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT,   (dateTime.plusDays(1).withTimeAtStartOfDay()).getMillis() );
                        criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT,   (dateTime.withTimeAtStartOfDay()).getMillis() );
                        optDate = "1";
                    }
                break;
            default:
                break;
        }
        
        
        
        
        if (!filterRoom.isEmpty()) {
            // Numbers arrive comma-separated and are trimmed, so "101, 102" looks up "101" and
            // "102". Only the first match per number is kept, and unknown numbers are dropped.
            String [] roomNumber = filterRoom.split(",");

            JRoomService roomService = JServiceLocator.getRoomService();
            List<JRoom> listJRoomAll = new ArrayList<>();
            // busca cada quarto pelo numero informado
            for (int i = 0; i < roomNumber.length; i++) {
                Map<Long, Object> criteria    = new HashMap<>();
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
            }
            else {
                // se nao tem numero de quartos coerente, informar para seta campo em 
                // branco ao inves de ignorar
                Long[] room = new Long[1];
                // When no number matched, the room criterion is kept with the single id 0 instead
                // of being left out, which would lift the room restriction.
                room[0] = 0L;
                criteriaFiltro.put(ACleaningTicketCriteria.ROOM_FK_IN, room); 
            }
        }
        criteriaFiltro.put(ACleaningTicketCriteria.HOTEL_SECTION_FK_IN,  filterSection );
        criteriaFiltro.put(ACleaningTicketCriteria.USER_FK_IN,  filterUser );
        criteriaFiltro.put(ACleaningTicketCriteria.APPOINTED_STATUS_FK_IN,  filterAppointedStatus );
        criteriaFiltro.put(ACleaningTicketCriteria.THERE_IS_NOTE,  Boolean.TRUE );
        
        
        // The same list object goes to the view and to the session, so streamPdf prints these
        // tickets until the next read in this session replaces them.
        List<JCleaningTicket> listJCleaningTicket     = Collections.synchronizedList(JServiceLocator.getCleaningTicketService().readByCriteria(criteriaFiltro));
        mv.addObject("listJCleaningTicket", listJCleaningTicket);
        
        request.getSession().setAttribute(LIST_CLEANING_TICKET, listJCleaningTicket );
        
        
        List<JHotelSection> listJHotelSection = new ArrayList<>();
        Map<Long, Object> criteria    = new HashMap<>();
        listJHotelSection = JServiceLocator.getHotelSectionService().readByCriteria(criteria);
        mv.addObject("listJHotelSection", listJHotelSection);
        
        List<JUser> listJUsers = new ArrayList<>();
        // A new map is used so the ticket criteria are not mixed into the user query. Only users
        // with the ROOM_MAID role are offered.
        criteriaFiltro = new HashMap<>();
        criteriaFiltro.put(AUserCriteria.ROLE_FK_EQ, JRole.ROOM_MAID);
        listJUsers = JServiceLocator.getUserService().readByCriteria(criteriaFiltro);
        mv.addObject("listJUsers", listJUsers);
        
        List<JAppointedStatus> listJAppointedStatus = new ArrayList<>();
        criteriaFiltro = new HashMap<>();
        listJAppointedStatus = JServiceLocator.getAppointedStatusService().readByCriteria(criteriaFiltro);
        mv.addObject("listJAppointedStatus", listJAppointedStatus);
        
        
        mv.addObject("currentDateJSP", DateTime.now());
        
        // The raw query string goes to the page so alterObservation can redirect back with the
        // same filters.
        mv.addObject("handlerQuery", request.getQueryString());
        
        // optDate is sent after the date checks, so the view sees any fallback to "1".
        mv.addObject("optDate", optDate);
        
        return mv;
    }
    
    @RequestMapping(value = "/relatorio/anotacoes/alterar-observacao", method = RequestMethod.POST)
    public ModelAndView alterObservation( Long noteId, String noteObservation, RedirectAttributes redirectAttributes, String handlerQuery) throws Exception {
        

        // handlerQuery is the query string that read put on the page, so the redirect restores the
        // same filters. The flash attribute lasts for that one redirect.
        ModelAndView mv = new ModelAndView("redirect:/relatorio/anotacoes?" + handlerQuery);
        redirectAttributes.addFlashAttribute("observationChanged", Boolean.TRUE);
        JCleaningTicket cleaningTicket = JServiceLocator.getCleaningTicketService().readById(noteId);
        cleaningTicket.setObservation(noteObservation);
        JServiceLocator.getCleaningTicketService().update(cleaningTicket);
        
        
        return mv;
    }
    
    @RequestMapping(value = "/relatorio/anotacoes/print", method = RequestMethod.GET)
    public ModelAndView print () {
        // Passes the title and the PDF endpoint path to the shared print view.
        ModelAndView mv = new ModelAndView("/home/reports/print");   
        mv.addObject("title", "Relatório | Anotações");
        mv.addObject("streamResourcePath", "/relatorio/anotacoes-pdf");
        return mv;
    }
    
    @RequestMapping(value = "/relatorio/anotacoes-pdf", method = RequestMethod.GET)
    public void streamPdf (HttpServletResponse response, HttpSession session) throws Exception {
        // Fills the compiled notes report with the session's tickets and writes it to the response
        // as PDF bytes. At least one hotel unit must exist: the first one read supplies the
        // upper-cased HOTEL_UNIT name, and get(0) throws on an empty list.
        Map parameters                      = new HashMap ();
        // nome da unidade do hotel:
        List<JHotelUnit> listJHotelUnit     = new ArrayList<>();
        Map<Long, Object> criteria          = new HashMap<>();
        listJHotelUnit                      = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
        JHotelUnit unit                     = listJHotelUnit.get(0);
        parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());
        
        URL logoUrl                     = this.getClass().getClassLoader().getResource("reports/todo-logo.png");
        BufferedImage logoBuffered      = ImageIO.read(logoUrl);
        
        parameters.put("LOGO", logoBuffered);
        
        // relatorio compilado
        JasperReport report  = (JasperReport) JRLoader.loadObject(this.getClass().getClassLoader().getResource("reports/notes/todo_notes_report.jasper"));
        
        
        // organização da lista
        List<JCleaningTicket> listJCleaningTicket     = (List<JCleaningTicket>) session.getAttribute(LIST_CLEANING_TICKET);
        // With no read earlier in this session the attribute is null, and the empty list yields a
        // report with no rows.
        if (listJCleaningTicket == null) listJCleaningTicket = new ArrayList<>();
        // Sorts the session's list in place, newest createdTime first and then by room number on
        // ties. For example, two tickets with the same time in rooms 101 and 205 print 101 first.
        Collections.sort(listJCleaningTicket,  new Comparator<JCleaningTicket>() {
            @Override
            public int compare(JCleaningTicket s1, JCleaningTicket s2) {
                int i = Long.compare(s2.getCreatedTime(), s1.getCreatedTime());
                if (i == 0)
                    i = (s1.getRoom().getNumber()).compareTo(s2.getRoom().getNumber());
                return i;
            }
        });
        JRDataSource ds = new JRBeanCollectionDataSource (listJCleaningTicket);
        
        JasperPrint print;
        print   = JasperFillManager.fillReport (report, parameters,ds);
        
        byte[] pdf = JasperExportManager.exportReportToPdf(print);

        response.setContentType("application/pdf");
        response.getOutputStream().write(pdf);
    }
}
