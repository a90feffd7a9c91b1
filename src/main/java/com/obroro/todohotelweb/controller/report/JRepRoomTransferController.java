/*
 * Serves the room transfer report. read builds a criteria map from a date option and from old and
 * new room numbers, loads the matching transfers, and keeps both the list and its count in the
 * HTTP session. These session values are the only link to the PDF endpoints. print and printTotal
 * return a page naming streamPdf or streamPdfTotal, and those two fill compiled JasperReports
 * templates: one lists the stored transfers and the other shows only the stored count. Both PDFs
 * therefore show the last search run in the same session. Before any search, the list prints empty
 * and the count is null.
 */
package com.obroro.todohotelweb.controller.report;

import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomTransfer;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.criteria.ARoomTransferCriteria;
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
 * Spring MVC controller whose handlers all answer GET requests and share data only through the
 * HTTP session.
 */
@Controller
public class JRepRoomTransferController {

    /**
     * Session key for the transfer list that read stores and streamPdf prints.
     */
    private final String LIST_ROOM_TRANSFER = "sessionVar01";
    /**
     * Session key for the number of transfers found, which streamPdfTotal reads.
     */
    private final String TOTAL_UH = "sessionVar02";

    /*------------------------------------------------------------------------------------------------------------*/
    @RequestMapping(value = "/relatorio/transferencia-uh", method = RequestMethod.GET)
    public ModelAndView read(String filterDateS_String, String filterDateF_String,
            String filterOldRoom, String filterNewRoom,
            String optDate, HttpSession session) throws Exception {

        ModelAndView mv = new ModelAndView("/home/reports/room-transfer");
        // Missing room filters become empty strings, which skip the room lookups below. A missing
        // option means today's window.
        if ((filterOldRoom == null)) {
            filterOldRoom = "";
        }
        if ((filterNewRoom == null)) {
            filterNewRoom = "";
        }
        if (optDate == null) {
            optDate = "1";
        }

        /*CONVERT DATES TO DATE_TIME*/
        DateTime filterDateS = null;
        DateTime filterDateF = null;
        if (filterDateS_String != null) {
            // Parsed dates are returned to the view so the form can redisplay them.
            filterDateS = JDateUtils.parseValidDateTime(filterDateS_String);
            mv.addObject("filterDateS", filterDateS);
        }
        if (filterDateF_String != null) {
            filterDateF = JDateUtils.parseValidDateTime(filterDateF_String);
            mv.addObject("filterDateF", filterDateF);
        }

        mv.addObject("filterOldRoom", filterOldRoom);
        mv.addObject("filterNewRoom", filterNewRoom);
        
        //*Check Page 
        mv.addObject("reportRoomTransferActive", Boolean.TRUE);

        DateTime dateTime = new DateTime();
        // Keys are long constants from the criteria classes, with DATE_GE and DATE_LT as bounds in
        // epoch milliseconds. Because put replaces a key, later checks in the calendar case win
        // over earlier ones.
        Map<Long, Object> criteriaFiltro = new HashMap<>();
        /*Switch DateTime*/
        switch (optDate) {
            // Option "0" spans yesterday's midnight up to today's midnight, so it covers all of
            // yesterday at any hour of today.
            case "0": {
                /*----- Yesterday -----*/
                criteriaFiltro.put(ARoomTransferCriteria.DATE_LT, dateTime.withTimeAtStartOfDay().getMillis()); //Today
                criteriaFiltro.put(ARoomTransferCriteria.DATE_GE, dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis()); //Yesterday
                break;
            }
            // Option "1" spans today's midnight up to tomorrow's midnight.
            case "1": {
                /*----- Today -----*/
                criteriaFiltro.put(ARoomTransferCriteria.DATE_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()); //Tomorrow
                criteriaFiltro.put(ARoomTransferCriteria.DATE_GE, dateTime.withTimeAtStartOfDay().getMillis()); //Today
                break;
            }

            case "2": {
                /*-------Calendar--------*/
                if (filterDateS == null && filterDateF == null) {
                    criteriaFiltro.put(ARoomTransferCriteria.DATE_LT, dateTime.withTimeAtStartOfDay().getMillis()); //Today
                    break;
                }
                /*Check Date Finish in JSP*/
                if (filterDateF != null) {
                    // An end date before tomorrow's midnight becomes 23:59:59 of that day. A later
                    // one is flagged for the view, and the bound drops to today's midnight.
                    if (filterDateF.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
                        criteriaFiltro.put(ARoomTransferCriteria.DATE_LT, (filterDateF.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59)).getMillis());
                    } else {
                        mv.addObject("dateFinishInvalid", Boolean.TRUE);
                        criteriaFiltro.put(ARoomTransferCriteria.DATE_LT, (dateTime.withTimeAtStartOfDay().getMillis())); //Today
                    }
                }
                /*Check Date Start in JSP*/
                if (filterDateS != null) {
                    // A start later than today's midnight is flagged and replaced by today's
                    // window. optDate is set to "1" so the view shows that choice.
                    if (filterDateS.getMillis() > dateTime.withTimeAtStartOfDay().getMillis()) {
                        mv.addObject("dateStartInvalid", Boolean.TRUE);
                        criteriaFiltro.put(ARoomTransferCriteria.DATE_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()); //Tomorrow
                        criteriaFiltro.put(ARoomTransferCriteria.DATE_GE, dateTime.withTimeAtStartOfDay().getMillis()); //Today
                        optDate = "1"; //*Show only Today (Jsp)
                    } else {
                        criteriaFiltro.put(ARoomTransferCriteria.DATE_GE, filterDateS.getMillis());
                    }
                }
                /*Check Range*/
                if ((filterDateS != null && filterDateF != null)
                        && (filterDateS.getMillis() > filterDateF.getMillis())) {
                    // A start after the end, for example three days ago against five days ago, is
                    // flagged. This check overrides every bound set above with today's window.
                    mv.addObject("dateRangeInvalid", Boolean.TRUE);
                    criteriaFiltro.put(ARoomTransferCriteria.DATE_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()); //Tomorrow
                    criteriaFiltro.put(ARoomTransferCriteria.DATE_GE, dateTime.withTimeAtStartOfDay().getMillis()); //Today
                    optDate = "1";
                }

                break;
            }

            // Unknown option values add no date bounds.
            default: {
                break;
            }

        }

        /*FILTERS - ROOM Old*/
        if (!filterOldRoom.isEmpty()) {
            // Each comma-separated entry is trimmed and looked up as a room number string, with
            // one service call per entry. For example, "101, 205" makes two lookups. A blank entry
            // such as the middle of "101,,205" is looked up as an empty string.
            String roomNumber[] = filterOldRoom.split(",");
            List<JRoom> listJRoomAll = new ArrayList<>();
            JRoomService roomService = JServiceLocator.getRoomService();
            for (int i = 0; i < roomNumber.length; i++) {
                List<JRoom> listRoom = new ArrayList<>();
                Map<Long, Object> criteria = new HashMap<>();
                criteria.put(ARoomCriteria.ROOM_NUMBER_EQ, roomNumber[i].trim());
                listRoom = roomService.readByCriteria(criteria);
                // Only the first room returned for each number is kept. Numbers with no room are
                // dropped, and a number typed twice contributes its id twice.
                if (listRoom.size() > 0) {
                    listJRoomAll.add(listRoom.get(0));
                }
            }
            if (listJRoomAll.size() > 0) {
                Long[] room = new Long[listJRoomAll.size()];
                for (int i = 0; i < listJRoomAll.size(); i++) {
                    // The transfer criteria hold room ids, not the typed numbers.
                    room[i] = listJRoomAll.get(i).getId();
                }
                criteriaFiltro.put(ARoomTransferCriteria.ROOM_OLD_FK_IN, room);
            } else {
                // When none of the typed numbers matched a room, the one-element array holding 0
                // keeps the old room key in the criteria instead of leaving it out.
                Long[] room = new Long[1];
                room[0] = 0L;
                criteriaFiltro.put(ARoomTransferCriteria.ROOM_OLD_FK_IN, room);
            }
        }

        /*FILTERS - ROOM New*/
        if (!filterNewRoom.isEmpty()) {
            // Repeats the same lookup steps for the new room, putting the resulting ids under
            // ROOM_NEW_FK_IN.
            String roomNumber[] = filterNewRoom.split(",");
            List<JRoom> listJRoomAll = new ArrayList<>();
            JRoomService roomService = JServiceLocator.getRoomService();
            for (int i = 0; i < roomNumber.length; i++) {
                List<JRoom> listRoom = new ArrayList<>();
                Map<Long, Object> criteria = new HashMap<>();
                criteria.put(ARoomCriteria.ROOM_NUMBER_EQ, roomNumber[i].trim());
                listRoom = roomService.readByCriteria(criteria);
                if (listRoom.size() > 0) {
                    listJRoomAll.add(listRoom.get(0));
                }
            }
            if (listJRoomAll.size() > 0) {
                Long[] room = new Long[listJRoomAll.size()];
                for (int i = 0; i < listJRoomAll.size(); i++) {
                    room[i] = listJRoomAll.get(i).getId();
                }
                criteriaFiltro.put(ARoomTransferCriteria.ROOM_NEW_FK_IN, room);
            } else {
                Long[] room = new Long[1];
                room[0] = 0L;
                criteriaFiltro.put(ARoomTransferCriteria.ROOM_NEW_FK_IN, room);
            }
        }

        // Both room filters and the date bounds go in a single criteria map, so a transfer must
        // meet every condition present.
        List<JRoomTransfer> listRoomTransfer = JServiceLocator.getRoomTransferService().readByCriteria(criteriaFiltro);
        // The count is the size of the loaded list, so each transfer counts once.
        Integer amountTotalUH = listRoomTransfer.size();

        mv.addObject("listRoomTransfer", listRoomTransfer);
        // Both values go into the session for the PDF endpoints, and a later search replaces them.
        session.setAttribute(LIST_ROOM_TRANSFER, listRoomTransfer);
        mv.addObject("amountTotalUH", amountTotalUH);
        session.setAttribute(TOTAL_UH, amountTotalUH);
        
        mv.addObject("currentDateJSP", DateTime.now());
        mv.addObject("optDate", optDate);

        return mv;
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    @RequestMapping(value = "/relatorio/transferencia-uh/print", method = RequestMethod.GET)
    public ModelAndView print() {
        // Generic print page. streamResourcePath names the endpoint that returns the list PDF.
        ModelAndView mv = new ModelAndView("/home/reports/print");
        mv.addObject("title", "Relatório | Transferência de UH");
        mv.addObject("streamResourcePath", "/relatorio/transferencia-uh-pdf");
        return mv;
    }
    
    
    /*----------------------------------------------------------------------------------------------------------------*/
    /*Jasper*/
    @RequestMapping(value = "/relatorio/transferencia-uh-pdf", method = RequestMethod.GET)
    public void streamPdf(HttpServletResponse response, HttpSession session) throws Exception {
	
	//*Objects
	Map parameters = new HashMap();

        List<JHotelUnit> listJHotelUnit = new ArrayList<>();
        Map<Long, Object> criteria = new HashMap<>();

        //*Nome do Hotel
        listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
        // Takes the first hotel unit returned, and an empty result throws
        // IndexOutOfBoundsException. The name is upper-cased for the header.
        JHotelUnit unit = listJHotelUnit.get(0);
        parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());
	   
	//*Imagem
	URL logoUrl = this.getClass().getClassLoader().getResource("reports/todo-logo.png");
	BufferedImage logoBuffered = ImageIO.read(logoUrl);
	// The logo reaches the template as a BufferedImage under the "LOGO" parameter. ImageIO.read
	// throws IllegalArgumentException if the resource is missing.
	parameters.put("LOGO", logoBuffered);
	
	//* JasperReport
	JasperReport report = (JasperReport) JRLoader.loadObject(this.getClass().getClassLoader().getResource("reports/room_transfer/todo_room-transfer_report.jasper"));

        //*Data Jasper - JRoomTransfer List
        List<JRoomTransfer> listRoomTransfer = (List<JRoomTransfer>) session.getAttribute(LIST_ROOM_TRANSFER);
        if (listRoomTransfer == null) listRoomTransfer = new ArrayList<>();
        // Without read in this session the attribute is null and an empty list is printed. Orders
        // latest check-in first, with ties by ascending old room number. The sort reorders the list
        // held in the session as well.
        Collections.sort(listRoomTransfer, new Comparator<JRoomTransfer>() {
            @Override
            public int compare(JRoomTransfer s1, JRoomTransfer s2) {
                // Reversed arguments give descending check-in order. For example, a check-in at
                // 200 ms sorts ahead of one at 100 ms.
                int i = Long.compare(s2.getCheckinDate(), s1.getCheckinDate());
                if (i == 0) {
                    // Ties use compareTo on the old room numbers, so room 101 precedes room 205.
                    i = (s1.getOldRoom().getNumber()).compareTo(s2.getOldRoom().getNumber());
                }
                return i;
            }
        });
        // Each JRoomTransfer becomes one report row, read through its bean properties.
        JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(listRoomTransfer);

        //*Jasper 
        JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);

        // The complete PDF is held in memory as a byte array before it is sent.
        byte[] pdf = JasperExportManager.exportReportToPdf(print);

	// The content type is set before writing, while the response headers can still change.
	response.setContentType("application/pdf");
        response.getOutputStream().write(pdf);
    }
    
    
    
    /*----------------------------------------------------------------------------------------------------------------*/
    /*------------------------------------------Room Transfer Total---------------------------------------------------*/
    /*----------------------------------------------------------------------------------------------------------------*/
    
    /*----------------------------------------------------------------------------------------------------------------*/
    @RequestMapping(value = "/relatorio/transferencia-uh/print-total", method = RequestMethod.GET)
    public ModelAndView printTotal() {
        // Same print page as the list, but it points at the endpoint for the totals PDF.
        ModelAndView mv = new ModelAndView("/home/reports/print");
        mv.addObject("title", "Relatório | Totais de Transferência de UH");
        mv.addObject("streamResourcePath", "/relatorio/transferencia-uh-pdf-total");
        return mv;
    }
    
     /*----------------------------------------------------------------------------------------------------------------*/
    /*Jasper*/
    @RequestMapping(value = "/relatorio/transferencia-uh-pdf-total", method = RequestMethod.GET)
    public void streamPdfTotal(HttpServletResponse response, HttpSession session) throws Exception {
	
	//*Objects
	Map parameters = new HashMap();

        List<JHotelUnit> listJHotelUnit = new ArrayList<>();
        Map<Long, Object> criteria = new HashMap<>();

        //*Nome do Hotel
        listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
        // Same header as the list PDF: the first hotel unit's upper-cased name, which throws if no
        // unit exists.
        JHotelUnit unit = listJHotelUnit.get(0);
        parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());
	   
	//*Imagem
	URL logoUrl = this.getClass().getClassLoader().getResource("reports/todo-logo.png");
	BufferedImage logoBuffered = ImageIO.read(logoUrl);
	// Same logo parameter as the list PDF.
	parameters.put("LOGO", logoBuffered);
        
        //*Amount of UH 
        parameters.put("AMOUNT_TOTAL_UH", (Integer) session.getAttribute(TOTAL_UH));
	
	//* JasperReport
	JasperReport report = (JasperReport) JRLoader.loadObject(this.getClass().getClassLoader().getResource("reports/room_transfer/todo_total-room-transfer_report.jasper"));

        //*Jasper 
        JasperPrint print = JasperFillManager.fillReport(report, parameters);

        // The report is filled without a data source, so the template works only from the
        // parameters. AMOUNT_TOTAL_UH is the count stored by read, or null if read has not run in
        // this session.
        byte[] pdf = JasperExportManager.exportReportToPdf(print);

	// The content type is set before the bytes are written to the response.
	response.setContentType("application/pdf");
        response.getOutputStream().write(pdf);
    }
}
