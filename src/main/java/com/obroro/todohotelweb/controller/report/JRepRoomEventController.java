/*
 * Serves the manual-changes report of room events. readManualChanges turns the request's date
 * option, room numbers, and section and user ids into a criteria map. It loads the matching events
 * and renders them along with the section and user lists used by the filter form. The loaded list
 * is also stored in the HTTP session, which is the only link to the PDF side: print returns a page
 * that points at streamPdf, and streamPdf fills a compiled JasperReports template from that stored
 * list. A PDF therefore reflects the last search run in the same session, and is empty if no
 * search ran.
 */
package com.obroro.todohotelweb.controller.report;

import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoomEvent;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.criteria.ARoomEventCriteria;
import com.obroro.todohotelmodel.model.criteria.AUserCriteria;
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
 * Spring MVC controller whose three handlers all answer GET requests. Its only state between
 * requests lives in the HTTP session, not in fields.
 */
@Controller
public class JRepRoomEventController {

    /**
     * Session attribute name under which readManualChanges stores its result and from which
     * streamPdf reads it back.
     */
    private final String LIST_ROOM_EVENT = "sessionVar01";

    /*----------------------------------------------------------------------------------------------------------------*/
    @RequestMapping(value = "/relatorio/alteracoes-manuais", method = RequestMethod.GET)
    public ModelAndView readManualChanges(String filterDateS_String, String filterDateF_String, String filterRoom, String optDate, Long[] filterSection, Long[] filterUser, HttpSession session) throws Exception{

        // Missing parameters take defaults: an empty room filter skips room filtering, and date
        // option "1" selects today's window.
        ModelAndView mv = new ModelAndView("/home/reports/manual_change");
        if(filterRoom == null){
            filterRoom = "";
        }
        if(optDate == null){
            optDate = "1";
        }

        /*CONVERT DATES TO DATE_TIME*/
        DateTime filterDateS = null;
        DateTime filterDateF = null;
        if (filterDateS_String != null) {
            // Parsed dates are also handed back to the view, so the form can show what was
            // entered.
            filterDateS = JDateUtils.parseValidDateTime(filterDateS_String);
            mv.addObject("filterDateS", filterDateS);
        }
        if (filterDateF_String != null) {
            filterDateF = JDateUtils.parseValidDateTime(filterDateF_String);
            mv.addObject("filterDateF", filterDateF);
        }
        mv.addObject("filterRoom", filterRoom);
        mv.addObject("filterSection", filterSection);
        mv.addObject("filterUser", filterUser);
        
        //*Check Page 
        mv.addObject("reportManualChangesActive", Boolean.TRUE);
        
        DateTime dateTime = new DateTime();
        // Keys are long constants from the criteria classes, and date values are bounds in epoch
        // milliseconds. Because put replaces a key, later steps in the calendar case override
        // bounds set by earlier ones.
        Map<Long, Object> criteriaFiltro = new HashMap<>();
        
        //*Switch DateTime
        switch (optDate) {
            // Option "0" spans yesterday's midnight to today's midnight: whatever hour the request
            // runs today, the window covers all of yesterday.
            case "0": {
                /*----- Yesterday -----*/
                criteriaFiltro.put(ARoomEventCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis()); //Today
                criteriaFiltro.put(ARoomEventCriteria.DATE_TIME_GE, dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis()); //Yesterday
                break;
            }
            // Option "1" spans today's midnight to tomorrow's midnight.
            case "1": {
                /*----- Today -----*/
                criteriaFiltro.put(ARoomEventCriteria.DATE_TIME_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()); //Tomorrow
                criteriaFiltro.put(ARoomEventCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis()); //Today
                break;
            }
            // Option "2" uses the entered dates. Each invalid case sets a flag for the view and
            // falls back to a window of today.
            case "2": {
                /*-------Calendar--------*/
                if (filterDateS == null && filterDateF == null) {
                    criteriaFiltro.put(ARoomEventCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis()); //Today
                    break;
                }
                /*Check Date Finish in JSP*/
                if (filterDateF != null) {
                    // An end date before tomorrow's midnight is accepted and moved to 23:59:59 of
                    // that day. An end date from tomorrow onward is flagged and capped at today's
                    // midnight.
                    if (filterDateF.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
                        criteriaFiltro.put(ARoomEventCriteria.DATE_TIME_LE, (filterDateF.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59)).getMillis());
                    } else {
                        mv.addObject("dateFinishInvalid", Boolean.TRUE);
                        criteriaFiltro.put(ARoomEventCriteria.DATE_TIME_LE, (dateTime.withTimeAtStartOfDay().getMillis())); //Today
                    }
                }
                /*Check Date Start in JSP*/
                if (filterDateS != null) {
                    // A start later than today's midnight is flagged, the window resets to today,
                    // and the option shown becomes "1". A start of exactly today's midnight still
                    // passes.
                    if (filterDateS.getMillis() > dateTime.withTimeAtStartOfDay().getMillis()) {
                        mv.addObject("dateStartInvalid", Boolean.TRUE);
                        criteriaFiltro.put(ARoomEventCriteria.DATE_TIME_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()); //Tomorrow
                        criteriaFiltro.put(ARoomEventCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis()); //Today
                        optDate = "1"; //*Show only Today (Jsp)
                    } else {
                        criteriaFiltro.put(ARoomEventCriteria.DATE_TIME_GE, filterDateS.getMillis());
                    }
                }
                /*Check Range*/
                if ((filterDateS != null && filterDateF != null)
                        && (filterDateS.getMillis() > filterDateF.getMillis())) {
                    // Checked last, so it overrides both bounds set above. For example, a start
                    // three days ago with an end five days ago resets to today's window.
                    mv.addObject("dateRangeInvalid", Boolean.TRUE);
                    criteriaFiltro.put(ARoomEventCriteria.DATE_TIME_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()); //Tomorrow
                    criteriaFiltro.put(ARoomEventCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis()); //Today
                    optDate = "1";
                }
                break;
            }
            // Any other option value adds no date bounds at all.
            default: {
                break;
            }
        }
        
        /*FILTERS*/
        if (!filterRoom.isEmpty()) {
            // Room numbers are comma separated; each is trimmed and empty ones are skipped, so
            // "101,205", "101, 205" and "101,,205," all give [101, 205].
            Integer[] roomsNumber = Arrays.asList(filterRoom.split(",")).stream().map(String::trim).filter(room -> !room.isEmpty()).map(room -> Integer.parseInt(room)).toArray(Integer[]::new);
            // Integer.parseInt throws NumberFormatException for a non-numeric entry such as "10a",
            // which fails the whole request.
            criteriaFiltro.put(ARoomCriteria.ROOM_NUMBER_IN, roomsNumber);
        }
        // Section and user id arrays are put exactly as the request supplied them, including when
        // they are null.
        criteriaFiltro.put(ARoomEventCriteria.HOTEL_SECTION_FK_IN, filterSection);
        criteriaFiltro.put(ARoomEventCriteria.USER_FK_IN, filterUser);
        // Limits the results to manual changes, the subject of this report.
        criteriaFiltro.put(ARoomEventCriteria.ONLY_MANUAL_CHANGES, true);
        List<JRoomEvent> listRoomEvent = JServiceLocator.getRoomEventService().readByCriteria(criteriaFiltro);

        mv.addObject("listRoomEvents", listRoomEvent);
        // Stored for streamPdf. The next search in this session replaces it.
        session.setAttribute(LIST_ROOM_EVENT, listRoomEvent);

         /*FILTERS - HOTEL_SECTION*/
        List<JHotelSection> listJHotelSection = new ArrayList<>();
        Map<Long, Object> criteria = new HashMap<>();
        // An empty criteria map is passed, so every hotel section is offered in the filter form.
        listJHotelSection = JServiceLocator.getHotelSectionService().readByCriteria(criteria);
        mv.addObject("listJHotelSection", listJHotelSection);

        /*FILTERS - USER*/
        List<JUser> listJUsers = new ArrayList<>();
        criteriaFiltro = new HashMap<>();
        // Users offered in the filter form leave out the room maid role.
        criteriaFiltro.put(AUserCriteria.ROLE_FK_NE, JRole.ROOM_MAID);
        listJUsers = JServiceLocator.getUserService().readByCriteria(criteriaFiltro);
        mv.addObject("listJUsers", listJUsers);
        
        // The current time and the possibly reset option let the view show which window was
        // applied.
        mv.addObject("currentDateJSP", DateTime.now());
        mv.addObject("optDate", optDate);

        return mv;
    }
    
    
    /*----------------------------------------------------------------------------------------------------------------*/
    @RequestMapping(value = "/relatorio/alteracoes-manuais/print", method = RequestMethod.GET)
    public ModelAndView print() {
        // Generic print page. streamResourcePath tells it which endpoint returns the PDF.
        ModelAndView mv = new ModelAndView("/home/reports/print");
        mv.addObject("title", "Relatório | Alterações Manuais");
        mv.addObject("streamResourcePath", "/relatorio/alteracoes-manuais-pdf");
        return mv;
    }

    
    /*----------------------------------------------------------------------------------------------------------------*/
    /*Jasper*/
    @RequestMapping(value = "/relatorio/alteracoes-manuais-pdf", method = RequestMethod.GET)
    public void streamPdf(HttpServletResponse response, HttpSession session) throws Exception {
	
	//*Objects
	Map parameters = new HashMap();

        List<JHotelUnit> listJHotelUnit = new ArrayList<>();
        Map<Long, Object> criteria = new HashMap<>();

        //*Nome do Hotel
        listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
        // Takes the first hotel unit returned. An empty result throws IndexOutOfBoundsException.
        // The upper-cased name becomes the HOTEL_UNIT header parameter.
        JHotelUnit unit = listJHotelUnit.get(0);
        parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());

	//*Imagem
	URL logoUrl = this.getClass().getClassLoader().getResource("reports/todo-logo.png");
	// ImageIO.read throws IllegalArgumentException if the logo resource is missing and the URL
	// is null.
	BufferedImage logoBuffered = ImageIO.read(logoUrl);
	// The logo reaches the template as a BufferedImage under the "LOGO" parameter.
	parameters.put("LOGO", logoBuffered);

	//*Hotel Unit
        parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());
	
	//* JasperReport
	JasperReport report = (JasperReport) JRLoader.loadObject(this.getClass().getClassLoader().getResource("reports/manual_changes/todo_manual-changes_report.jasper"));

        //*Data Jasper - JRoomEvent List
            List<JRoomEvent> listRoomEvent = (List<JRoomEvent>) session.getAttribute(LIST_ROOM_EVENT);
            // Empty if readManualChanges has not run in this session. A copy is ordered newest
            // events first, with equal timestamps by ascending room number, so the list held in
            // the session keeps its order.
            listRoomEvent = listRoomEvent == null ? new ArrayList<>() : new ArrayList<>(listRoomEvent);
            Collections.sort(listRoomEvent, new Comparator<JRoomEvent>() {
            @Override
            public int compare(JRoomEvent s1, JRoomEvent s2) {
                // The arguments are reversed to get descending time. For example, an event at 200
                // ms sorts ahead of one at 100 ms.
                int i = Long.compare(s2.getDateTime(), s1.getDateTime());
                if (i == 0) {
                    // Ties use compareTo on the room numbers, so for the same instant room 101
                    // comes before room 205.
                    i = (s1.getRoom().getNumber()).compareTo(s2.getRoom().getNumber());
                }
                return i;
            }
        }); 

        // Each JRoomEvent becomes one report row, and the template's fields read its bean
        // properties.
        JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(listRoomEvent);

        //*Jasper 
        JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);
        // The whole PDF is built in memory as a byte array before anything is written to the
        // response.
        byte[] pdf = JasperExportManager.exportReportToPdf(print);

	// The content type is set before the body is written, because headers can no longer change
	// once the output is committed.
	response.setContentType("application/pdf");
        response.getOutputStream().write(pdf);
    }

}
