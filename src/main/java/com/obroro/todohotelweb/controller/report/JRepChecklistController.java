/*
 * Builds a cleaning-checklist report from completed checklist tickets, then serves two PDF
 * versions of it. read turns the query parameters into a ticket criteria map: a date window chosen
 * by optDate, plus room numbers, items, users, sections, room types and an optional checkout flag.
 * It then counts matching tickets per checklist description, split into the "Banheiro" and
 * "Quarto" topics. read stores the ticket list, the combined topic list and both topic totals in
 * the HTTP session. The print endpoints return a wrapper view, and the PDF endpoints read those
 * session values back to fill Jasper reports. So read must run earlier in the same session for the
 * PDFs to reflect a search.
 */
package com.obroro.todohotelweb.controller.report;

import com.obroro.todohotelcommons.model.JCleaningChecklist;
import com.obroro.todohotelcommons.model.JCleaningChecklistTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ACleaningChecklistTicketCriteria;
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
 * The controller keeps no per-request state in fields; results pass from read to the PDF endpoints
 * only through HttpSession attributes.
 */
@Controller
public class JRepChecklistController
{
    /**
     * The writer (read) and the readers (streamPdf, streamPdfTotal) both refer to these constant
     * keys, so renaming a key value here keeps them in step.
     */
    private final String LIST_CLEANING_CHECKLIST_TICKET = "sessionVar01";
    private final String LIST_CLEANING_CHECKLIST_ALL = "sessionVar02";
    private final String TOTAL_AMOUNT_TOPIC_BATHROOM = "sessionVar03";
    private final String TOTAL_AMOUNT_TOPIC_ROOM = "sessionVar04";

    /**
     * Every parameter is bound from the query string by name and is null when absent; the nulls
     * are either defaulted below or passed into the criteria map unchanged.
     */
    @RequestMapping(value = "/relatorio/checklist", method = RequestMethod.GET)
    public ModelAndView read(String filterDateS_String, //
        String filterDateF_String, //
        String filterRoom, //
        String[] filterItem, //
        Long[] filterUser, //
        String optDate, //
        Long[] filterSection, //
        Long[] filterRoomType, //
        Boolean hasProvidadeCheckout, //
        HttpSession session) throws Exception
    {
        ModelAndView mv = new ModelAndView("/home/reports/checklist");

        // An empty room filter means no room restriction, because the room lookup below runs only
        // for a non-empty string.
        if (filterRoom == null)
        {
            filterRoom = "";
        }

        // Defaulting optDate also keeps the switch below from receiving null; "1" selects the
        // window from the start of today to the start of tomorrow.
        if (optDate == null)
        {
            optDate = "1";
        }

        DateTime filterDateS = null;
        DateTime filterDateF = null;

        // Each parsed date is echoed to the view only when it was supplied, so the form can show
        // it again.
        if (filterDateS_String != null)
        {
            filterDateS = JDateUtils.parseValidDateTime(filterDateS_String);

            mv.addObject("filterDateS", filterDateS);
        }
        if (filterDateF_String != null)
        {
            filterDateF = JDateUtils.parseValidDateTime(filterDateF_String);

            mv.addObject("filterDateF", filterDateF);
        }

        mv.addObject("filterItem", filterItem);

        mv.addObject("filterRoom", filterRoom);

        mv.addObject("filterUser", filterUser);

        mv.addObject("filterSection", filterSection);

        mv.addObject("filterRoomType", filterRoomType);

        mv.addObject("hasProvidadeCheckout", hasProvidadeCheckout);

        mv.addObject("reportCleaningChecklistActive", Boolean.TRUE);

        // A single "now" is taken once so that every window bound computed below refers to the
        // same instant.
        DateTime dateTime = new DateTime();

        Map<Long, Object> criteriaFiltro = new HashMap<Long, Object>();

        // At 14:00 on day D, case "0" gives GE start of D-1 and LE start of D, and case "1" gives
        // GE start of D and LE start of D+1. Any other value adds no date bounds at all.
        switch (optDate)
        {

            // 0: Ontem
            case "0":
                // data menor igual ao início de hoje
                criteriaFiltro.put(ACleaningChecklistTicketCriteria.DATE_CREATED_LE, dateTime.withTimeAtStartOfDay().getMillis());

                // data maior ou igual a data menos 1 dia
                criteriaFiltro.put(ACleaningChecklistTicketCriteria.DATE_CREATED_GE, dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());

                break;

            // 1: A partir de hoje
            case "1":
                // data menor igual a hoje + 1dia
                criteriaFiltro.put(ACleaningChecklistTicketCriteria.DATE_CREATED_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());

                // data maior igual a hoje
                criteriaFiltro.put(ACleaningChecklistTicketCriteria.DATE_CREATED_GE, dateTime.withTimeAtStartOfDay().getMillis());

                break;

            // 2: De data para data
            case "2":
                // 0) se nenhuma das datas preenchidas, filtrar até o início de hoje
                if ((filterDateS == null) && (filterDateF == null))
                {
                    // With neither date given, the range has an upper bound at the start of today
                    // and no lower bound, so it covers all earlier tickets.
                    criteriaFiltro.put(ACleaningChecklistTicketCriteria.DATE_CREATED_LE, dateTime.withTimeAtStartOfDay().getMillis());
                }
                else
                {
                    // 0a) se a data final for menor que amanhã devo filtrar normalmente
                    if (filterDateF != null)
                    {
                        // An end date of today or earlier is below the start of tomorrow and is
                        // widened to 23:59:59 of that day; for example, an end of the 9th gives LE
                        // 9th 23:59:59. A later end date is clamped to the start of today.
                        if (filterDateF.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis())
                        {
                            // filtra até o fim do dia final
                            criteriaFiltro.put(ACleaningChecklistTicketCriteria.DATE_CREATED_LE, filterDateF.withHourOfDay(23).withMinuteOfHour(59)
                                .withSecondOfMinute(59).getMillis());
                        }
                        else
                        {
                            // passei a data de corte (hoje)
                            mv.addObject("dateFinishInvalid", Boolean.TRUE);

                            // como a data final é maior ou igual a dateCurrent + 1 dia entao mudo para dateCurrent
                            criteriaFiltro.put(ACleaningChecklistTicketCriteria.DATE_CREATED_LE, dateTime.withTimeAtStartOfDay().getMillis());
                        }
                    }

                    // 0b) se a data inicial não passar do início de hoje devo filtrar normalmente
                    if (filterDateS != null)
                    {
                        // A start date after the start of today overwrites both bounds, including
                        // any end bound set just above, with today's window.
                        if (filterDateS.getMillis() > dateTime.withTimeAtStartOfDay().getMillis())
                        {
                            // avisar erro
                            mv.addObject("dateStartInvalid", Boolean.TRUE);

                            // createdTime <= início de amanhã
                            criteriaFiltro.put(ACleaningChecklistTicketCriteria.DATE_CREATED_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                            // createdTime >= início de hoje
                            criteriaFiltro.put(ACleaningChecklistTicketCriteria.DATE_CREATED_GE, dateTime.withTimeAtStartOfDay().getMillis());

                            // agora a partir de hoje
                            optDate = "1";
                        }
                        else
                        {
                            // b)mantenho o filtro normalmente
                            criteriaFiltro.put(ACleaningChecklistTicketCriteria.DATE_CREATED_GE, filterDateS.getMillis());
                        }
                    }

                    // 1) Se a dataS > dataF == erro
                    if ((filterDateS != null) && (filterDateF != null) && (filterDateS.getMillis() > filterDateF.getMillis()))
                    {
                        // avisar erro
                        mv.addObject("dateRangeInvalid", Boolean.TRUE);

                        // createdTime <= início de amanhã
                        criteriaFiltro.put(ACleaningChecklistTicketCriteria.DATE_CREATED_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                        // createdTime >= início de hoje
                        criteriaFiltro.put(ACleaningChecklistTicketCriteria.DATE_CREATED_GE, dateTime.withTimeAtStartOfDay().getMillis());

                        // The inverted-range check compares the parsed dates as given, not the
                        // widened end. For example, start 10th and end 9th trips it, and the page
                        // then reports optDate "1" to match the today window that replaced the
                        // range.
                        optDate = "1";
                    }
                }
                // After case "2", at most the two date keys have been set; later puts use
                // different keys, so nothing below changes the window.
                break;
        }

        // The item array goes in even when it is null; handling of a null value is left to the
        // ticket service.
        criteriaFiltro.put(ACleaningChecklistTicketCriteria.ITEM_ILIKE_GROUP, filterItem);

        if (!filterRoom.isEmpty())
        {
            // Room numbers are split on commas and trimmed, so "12, 14" looks up "12" and "14".
            // Numbers with no matching room are skipped, and only the first room found for
            // each number is used.
            String[] roomNumber = filterRoom.split(",");

            // retrieve id room
            JRoomService roomService = JServiceLocator.getRoomService();
            // One lookup runs per comma-separated number, so five numbers mean five room queries
            // before the ticket query.
            List<JRoom> listJRoomAll = new ArrayList<JRoom>();
            for (int i = 0; i < roomNumber.length; i++)
            {
                Map<Long, Object> criteria = new HashMap<Long, Object>();
                criteria.put(ARoomCriteria.ROOM_NUMBER_EQ, roomNumber[i].trim());

                List<JRoom> listRoom = roomService.readByCriteria(criteria);

                if (listRoom.size() > 0)
                {
                    listJRoomAll.add(listRoom.get(0));
                }
            }
            if (listJRoomAll.size() > 0)
            {
                Long[] room = new Long[listJRoomAll.size()];

                for (int i = 0; i < listJRoomAll.size(); i++)
                {
                    room[i] = listJRoomAll.get(i).getId();
                }
                criteriaFiltro.put(ACleaningChecklistTicketCriteria.ROOM_FK_IN, room);
            }
            else
            {
                // When no number matched a room, the criterion is set to the single id 0 rather
                // than left out. The query then stays restricted by room instead of covering every
                // room.
                Long[] room = new Long[1];
                room[0] = 0L;
                criteriaFiltro.put(ACleaningChecklistTicketCriteria.ROOM_FK_IN, room);
            }
        }

        // add to criteria
        criteriaFiltro.put(ACleaningChecklistTicketCriteria.USER_FK_IN, filterUser);
        // The user, section and room-type arrays are passed as given, null included, just like the
        // item filter.
        criteriaFiltro.put(ACleaningChecklistTicketCriteria.HOTEL_SECTION_FK_IN, filterSection);
        criteriaFiltro.put(ACleaningChecklistTicketCriteria.ROOM_TYPE_FK_IN, filterRoomType);

        // Only an explicit TRUE adds the checkout criterion; false or absent means no filtering on
        // that field, not "without checkout".
        if ((hasProvidadeCheckout != null) && (hasProvidadeCheckout.equals(Boolean.TRUE)))
        {
            criteriaFiltro.put(ACleaningChecklistTicketCriteria.HAS_PROVIDED_CHECKOUT_EQ, Boolean.TRUE);
        }

        // Only tickets marked done are read, so the counts below reflect completed checklist items
        // only.
        criteriaFiltro.put(ACleaningChecklistTicketCriteria.DONE_EQ, Boolean.TRUE);

        List<JCleaningChecklistTicket> listCleaningChecklistTicket = JServiceLocator.getCleaningChecklistTicketService()
            .readByCriteria(criteriaFiltro);

        mv.addObject("listCleaningChecklistTickets", listCleaningChecklistTicket);

        // The same list instance goes to the view and the session; streamPdf later sorts this
        // session list in place.
        session.setAttribute(LIST_CLEANING_CHECKLIST_TICKET, listCleaningChecklistTicket);

        List<JUser> listJUsers = new ArrayList<JUser>();
        // A fresh map keeps the ticket criteria from leaking into the user query, which is limited
        // to the room-maid role.
        criteriaFiltro = new HashMap<Long, Object>();
        criteriaFiltro.put(AUserCriteria.ROLE_FK_EQ, JRole.ROOM_MAID);

        listJUsers = JServiceLocator.getUserService().readByCriteria(criteriaFiltro);

        mv.addObject("listJUsers", listJUsers);

        List<JCleaningChecklist> listCleaningChecklist = new ArrayList<JCleaningChecklist>();
        // Null criteria reads every checklist. The sort makes the order case-insensitive by
        // description, which decides which entry survives de-duplication and the tie order of the
        // sorts below.
        listCleaningChecklist = JServiceLocator.getCleaningChecklistService().readByCriteria(null);

        if (listCleaningChecklist.size() > 0)
        {
            Collections.sort(listCleaningChecklist, new Comparator<JCleaningChecklist>()
            {
                @Override
                public int compare(JCleaningChecklist c1, JCleaningChecklist c2)
                {
                    return c1.getDescription().toUpperCase().compareTo(c2.getDescription().toUpperCase());
                }
            });
        }

        mv.addObject("listCleaningChecklist", listCleaningChecklist);

        List<JHotelSection> listJHotelSection = new ArrayList<JHotelSection>();
        criteriaFiltro = new HashMap<Long, Object>();
        // The empty map asks for every hotel section, which fills the section filter options.
        listJHotelSection = JServiceLocator.getHotelSectionService().readByCriteria(criteriaFiltro);

        mv.addObject("listJHotelSection", listJHotelSection);

        List<JCleaningChecklist> listCleaningChecklistBathroom = new ArrayList<JCleaningChecklist>();
        List<JCleaningChecklist> listCleaningChecklistRoom = new ArrayList<JCleaningChecklist>();
        List<JCleaningChecklist> listCleaningChecklistAll = new ArrayList<JCleaningChecklist>();
        // De-duplication compares exact, case-sensitive descriptions and keeps the first entry in
        // alphabetical order. Without it, a description listed twice would have its tickets
        // counted twice into the topic totals.
        List<JCleaningChecklist> noDuplicatelistCleaningChecklist = new ArrayList<JCleaningChecklist>();
        // clean out duplicate objects
        for (JCleaningChecklist jCleaningChecklist : listCleaningChecklist)
        {
            if (!noDuplicatelistCleaningChecklist.isEmpty())
            {
                // The inner loop does not stop at the first match; it only sets the flag, so the
                // result is the same either way.
                boolean alreadyExist = false;

                for (JCleaningChecklist noDuplicate : noDuplicatelistCleaningChecklist)
                {
                    // compare the descriptions
                    if (noDuplicate.getDescription().equals(jCleaningChecklist.getDescription()))
                    {
                        // the description already exists
                        alreadyExist = true;
                    }
                }
                // if the description has not been inserted
                if (!alreadyExist)
                {
                    noDuplicatelistCleaningChecklist.add(jCleaningChecklist);
                }
            }
            else
            {
                noDuplicatelistCleaningChecklist.add(jCleaningChecklist);
            }

        }

        // These totals sum the per-description counts of each topic, so each matching ticket adds
        // one to its topic's total.
        Integer totalAmountOfTopicBathroom = 0;
        Integer totalAmountOfTopicRoom = 0;
        for (JCleaningChecklist jCleaningChecklist : noDuplicatelistCleaningChecklist)
        {
            int amountOfOneItem = 0;
            // The weight field is reused to hold the count for this request, and is reset first so
            // that an item with no matching tickets shows 0. This changes the objects returned by
            // the checklist service.
            jCleaningChecklist.setWeight(amountOfOneItem);

            // The topic must equal one of the two strings exactly; an item with any other topic
            // goes into no list and adds nothing to either total.
            if (jCleaningChecklist.getTopic().equals("Banheiro"))
            {
                for (JCleaningChecklistTicket ticket : listCleaningChecklistTicket)
                {
                    // Tickets are matched to items by description, not by id; three tickets whose
                    // description equals a bathroom item give it weight 3 and add 3 to the
                    // bathroom total.
                    if (ticket.getDescription().equals(jCleaningChecklist.getDescription()))
                    {
                        amountOfOneItem++;
                        jCleaningChecklist.setWeight(amountOfOneItem);
                    }
                }
                listCleaningChecklistBathroom.add(jCleaningChecklist);

                // The combined list keeps the alphabetical description order, with both topics
                // mixed; streamPdfTotal later groups it by topic.
                listCleaningChecklistAll.add(jCleaningChecklist);

                totalAmountOfTopicBathroom = totalAmountOfTopicBathroom + amountOfOneItem;
            }
            else if (jCleaningChecklist.getTopic().equals("Quarto"))
            {
                for (JCleaningChecklistTicket ticket : listCleaningChecklistTicket)
                {
                    if (ticket.getDescription().equals(jCleaningChecklist.getDescription()))
                    {
                        amountOfOneItem++;
                        jCleaningChecklist.setWeight(amountOfOneItem);
                    }
                }
                listCleaningChecklistRoom.add(jCleaningChecklist);

                listCleaningChecklistAll.add(jCleaningChecklist);

                totalAmountOfTopicRoom = totalAmountOfTopicRoom + amountOfOneItem;
            }
        }

        if (listCleaningChecklistRoom.size() > 0)
        {
            // Both topic lists are shown with the highest count (held in weight) first.
            Collections.sort(listCleaningChecklistRoom, new Comparator<JCleaningChecklist>()
            {
                @Override
                public int compare(JCleaningChecklist object1, JCleaningChecklist object2)
                {
                    // Comparing object2 to object1 gives descending counts, and Collections.sort
                    // is stable, so items with equal counts stay alphabetical.
                    return Integer.compare(object2.getWeight(), object1.getWeight());
                }
            });
        }

        if (listCleaningChecklistBathroom.size() > 0)
        {
            Collections.sort(listCleaningChecklistBathroom, new Comparator<JCleaningChecklist>()
            {
                @Override
                public int compare(JCleaningChecklist object1, JCleaningChecklist object2)
                {
                    return Integer.compare(object2.getWeight(), object1.getWeight());
                }
            });
        }

        List<JRoomType> listRoomType = new ArrayList<JRoomType>();
        // Null criteria reads every room type, which fills the room-type filter options.
        listRoomType = JServiceLocator.getRoomTypeService().readByCriteria(null);

        mv.addObject("listRoomType", listRoomType);

        mv.addObject("listCleaningChecklistBathroom", listCleaningChecklistBathroom);

        mv.addObject("listCleaningChecklistRoom", listCleaningChecklistRoom);

        // The combined list stored here is the data source of the totals PDF.
        session.setAttribute(LIST_CLEANING_CHECKLIST_ALL, listCleaningChecklistAll);

        // The overall total is computed only for the page; streamPdfTotal adds the two stored
        // session totals again itself.
        mv.addObject("totalAmount", totalAmountOfTopicBathroom + totalAmountOfTopicRoom);

        mv.addObject("totalAmountOfTopicBathroom", totalAmountOfTopicBathroom);

        session.setAttribute(TOTAL_AMOUNT_TOPIC_BATHROOM, totalAmountOfTopicBathroom);

        mv.addObject("totalAmountOfTopicRoom", totalAmountOfTopicRoom);

        session.setAttribute(TOTAL_AMOUNT_TOPIC_ROOM, totalAmountOfTopicRoom);

        // This is a second "now", separate from dateTime above, and it is used only for display in
        // the page.
        mv.addObject("currentDateJSP", DateTime.now());

        // optDate may have been reset to "1" by an invalid date range, so the view shows the
        // window actually applied.
        mv.addObject("optDate", optDate);

        return mv;
    }

    /**
     * The print page does not build the PDF itself; it takes a title and the path of the endpoint
     * that streams it.
     */
    @RequestMapping(value = "/relatorio/checklist/print", method = RequestMethod.GET)
    public ModelAndView print()
    {
        ModelAndView mv = new ModelAndView("/home/reports/print");
        mv.addObject("title", "Relatório | Checklist");

        mv.addObject("streamResourcePath", "/relatorio/checklist-pdf");

        return mv;
    }

    @RequestMapping(value = "/relatorio/checklist-pdf", method = RequestMethod.GET)
    public void streamPdf(HttpServletResponse response, HttpSession session) throws Exception
    {
        // The keys must match the parameter names in the compiled report; the untyped map lets
        // mixed values such as a String and a BufferedImage go in together.
        Map parameters = new HashMap();
        List<JHotelUnit> listJHotelUnit = new ArrayList<JHotelUnit>();
        Map<Long, Object> criteria = new HashMap<Long, Object>();
        listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
        // The first hotel unit returned names the report, so at least one unit must exist or
        // get(0) throws.
        JHotelUnit unit = listJHotelUnit.get(0);

        parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());

        // Pegando o logo dos recursos da aplicação.
        URL logoUrl = this.getClass().getClassLoader().getResource("reports/todo-logo.png");
        // The logo must be on the classpath; ImageIO.read rejects a null URL, so a missing
        // resource fails the request before any report is filled.
        BufferedImage logoBuffered = ImageIO.read(logoUrl);
        parameters.put("LOGO", logoBuffered);

        // A precompiled .jasper file is loaded from the classpath, so the report design is not
        // compiled at runtime.
        JasperReport report = (JasperReport) JRLoader.loadObject(this.getClass().getClassLoader().getResource("reports/checklist/todo_checklist_report.jasper"));

        List<JCleaningChecklistTicket> listCleaningChecklistTicket = (List<JCleaningChecklistTicket>) session
            .getAttribute(LIST_CLEANING_CHECKLIST_TICKET);
        // Without an earlier read in this session, the report is filled from an empty list and has
        // no rows.
        if (listCleaningChecklistTicket == null) listCleaningChecklistTicket = new ArrayList<>();

        // Sorting newest ticket first, with same-time tickets ordered by room number, changes the
        // list stored in the session in place.
        Collections.sort(listCleaningChecklistTicket, new Comparator<JCleaningChecklistTicket>()
        {
            @Override
            public int compare(JCleaningChecklistTicket s1, JCleaningChecklistTicket s2)
            {
                int i = (Long.compare(s2.getCleaningTicket().getCreatedTime(), s1.getCleaningTicket().getCreatedTime()));
                if (i == 0)
                {
                    i = (s1.getCleaningTicket().getRoom().getNumber().compareTo(s2.getCleaningTicket().getRoom().getNumber()));
                }
                return i;
            }
        });

        // Each ticket becomes one report row, with field values taken from its bean getters.
        JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(listCleaningChecklistTicket);

        JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);
        byte[] pdf = JasperExportManager.exportReportToPdf(print);

        // The whole PDF is built in memory first, so the content type is set before any byte is
        // written.
        response.setContentType("application/pdf");
        response.getOutputStream().write(pdf);
    }

    /**
     * Same wrapper view as print, but pointing at the totals PDF endpoint.
     */
    @RequestMapping(value = "/relatorio/checklist/print-total", method = RequestMethod.GET)
    public ModelAndView printTotal()
    {
        ModelAndView mv = new ModelAndView("/home/reports/print");
        mv.addObject("title", "Relatório | Totais do Checklist");

        mv.addObject("streamResourcePath", "/relatorio/checklist-pdf-total");

        return mv;
    }

    @RequestMapping(value = "/relatorio/checklist-pdf-total", method = RequestMethod.GET)
    public void streamPdfTotal(HttpServletResponse response, HttpSession session) throws Exception
    {
        Map parameters = new HashMap();
        List<JHotelUnit> listJHotelUnit = new ArrayList<JHotelUnit>();
        Map<Long, Object> criteria = new HashMap<Long, Object>();
        listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
        JHotelUnit unit = listJHotelUnit.get(0);

        parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());

        // Pegando o logo dos recursos da aplicação.
        URL logoUrl = this.getClass().getClassLoader().getResource("reports/todo-logo.png");
        BufferedImage logoBuffered = ImageIO.read(logoUrl);
        parameters.put("LOGO", logoBuffered);
        // The totals come from the session as stored by read. The sum below unboxes both, so read
        // must have run in this session first.
        parameters.put("TOTAL_BATHROOM", (Integer) session.getAttribute(TOTAL_AMOUNT_TOPIC_BATHROOM));
        parameters.put("TOTAL_ROOM", (Integer) session.getAttribute(TOTAL_AMOUNT_TOPIC_ROOM));
        parameters.put("TOTAL_BATHROOM_AND_ROOM", (Integer) session.getAttribute(TOTAL_AMOUNT_TOPIC_ROOM)
            + (Integer) session.getAttribute(TOTAL_AMOUNT_TOPIC_BATHROOM));

        JasperReport report = (JasperReport) JRLoader.loadObject(this.getClass().getClassLoader()
            .getResource("reports/checklist/todo_total-checklist_report.jasper"));

        // Without an earlier read, the totals report has no rows, but its total parameters still
        // need the session values.
        List<JCleaningChecklist> listCleaningChecklistAll = (List<JCleaningChecklist>) session.getAttribute(LIST_CLEANING_CHECKLIST_ALL);
        if (listCleaningChecklistAll == null) listCleaningChecklistAll = new ArrayList<>();

        // Descending topic order puts "Quarto" before "Banheiro" because 'Q' sorts after 'B'.
        // Within a topic the stable sort keeps read's alphabetical order.
        Collections.sort(listCleaningChecklistAll, new Comparator<JCleaningChecklist>()
        {
            @Override
            public int compare(JCleaningChecklist j1, JCleaningChecklist j2)
            {
                return j2.getTopic().compareTo(j1.getTopic());
            }
        });

        JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(listCleaningChecklistAll);

        // The totals come through the parameters, while the rows carry each description with its
        // count in weight.
        JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);
        byte[] pdf = JasperExportManager.exportReportToPdf(print);

        response.setContentType("application/pdf");
        response.getOutputStream().write(pdf);
    }

}
