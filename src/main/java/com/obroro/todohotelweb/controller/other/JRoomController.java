/*
 * Serves the room status dashboard, its PDF export and room note edits. The dashboard handler
 * turns request filters into room criteria and reads the matching rooms. It labels some rooms with
 * a check-in day and stores the room list in the session. The PDF handler fills a Jasper report
 * from that session list, so the printout shows whatever the dashboard last listed in this
 * session. The print page only points at that PDF URL. A note edit is saved locally directly, or,
 * when Guest Center integration is enabled, only after the remote API answers with HTTP 200.
 */
package com.obroro.todohotelweb.controller.other;

import com.obroro.apiclient.JAPIClient;
import com.obroro.apiclient.Response;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomStatusChartHelper;
import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelcommons.model.property.JProperties;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelweb.util.JDateUtils;

import java.awt.image.BufferedImage;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.util.UriUtils;

@Controller
public class JRoomController {

	private final Logger LOGGER = Logger.getLogger(JRoomController.class);
	
	/**
	 * This session key is shared by read, which stores the filtered rooms, and streamPdf, which
	 * reads them back.
	 */
	private final String LIST_ROOM = "room_listJRoom";
	
	@RequestMapping(value = "/status-de-quartos", method = RequestMethod.GET)
	public ModelAndView read(ERoomCleaningStatus[] filterCleaningStatus,
						EOccupationStatus[] filterOccupationStatus,
						String filterRoom,
						Long[] filterSection,
						Long[] filterTypeRoom,
						Long oneCleaningStatusLong,
						Long oneOccupationStatusLong,
						String filterCheckinS_String, 
						String filterCheckinF_String,
						String filterCheckoutS_String, 
						String filterCheckoutF_String,
						Boolean filterOnlyHasProvidedCheckout,
						HttpSession session) throws Exception {
		
		ModelAndView mv = new ModelAndView("/home/dashboard/all-room");
		mv.addObject("roomStatusActive", Boolean.TRUE);
		
		// An empty string stands for "no room filter", so the later isEmpty check needs a non-null
		// value.
		if (filterRoom == null) {
			filterRoom = "";
		}
		
		if (filterOnlyHasProvidedCheckout == null) {
			filterOnlyHasProvidedCheckout = Boolean.FALSE;
		}
		
		DateTime filterCheckinF = null;
		DateTime filterCheckinS = null;
		DateTime filterCheckoutF = null;
		DateTime filterCheckoutS = null;
		
		// Blank date strings are skipped. Each S value becomes a lower (GE) bound and each F value
		// an upper (LE) bound further down.
		if (filterCheckinF_String != null && !filterCheckinF_String.isEmpty()) {
			filterCheckinF = JDateUtils.parseValidDateTime(filterCheckinF_String);
			mv.addObject("filterCheckinF", filterCheckinF);
		}
		if (filterCheckinS_String != null && !filterCheckinS_String.isEmpty()) {
			filterCheckinS = JDateUtils.parseValidDateTime(filterCheckinS_String);
			mv.addObject("filterCheckinS", filterCheckinS);
		}
		
		if (filterCheckoutF_String != null && !filterCheckoutF_String.isEmpty()) {
			filterCheckoutF = JDateUtils.parseValidDateTime(filterCheckoutF_String);
			mv.addObject("filterCheckoutF", filterCheckoutF);
		}
		if (filterCheckoutS_String != null && !filterCheckoutS_String.isEmpty()) {
			filterCheckoutS = JDateUtils.parseValidDateTime(filterCheckoutS_String);
			mv.addObject("filterCheckoutS", filterCheckoutS);
		}
		
		mv.addObject("filterCleaningStatus", filterCleaningStatus);
		mv.addObject("filterOccupationStatus", filterOccupationStatus);
		mv.addObject("filterOnlyHasProvidedCheckout", filterOnlyHasProvidedCheckout);
		mv.addObject("filterRoom", filterRoom);
		mv.addObject("filterSection", filterSection);
		mv.addObject("filterTypeRoom", filterTypeRoom);
		
		// Lengths are exposed only when the arrays were sent. Arrays that are absent still go into
		// the criteria below as null values.
		if (filterOccupationStatus != null) mv.addObject("filterOccupationStatusLength", filterOccupationStatus.length);
		if (filterCleaningStatus != null) mv.addObject("filterCleaningStatusLength", filterCleaningStatus.length);
		
		mv.addObject("reportRoomActive", Boolean.TRUE);
		
		
		Map<Long, Object> criteriaFiltro = new HashMap<>();
		
		if (!filterRoom.isEmpty()) {
			// Each comma-separated entry is trimmed and empty entries are skipped, so "101, 102," gives
			// 101 and 102.
			Integer [] roomsNumber = Arrays.asList(filterRoom.split(",")).stream().map(String::trim).filter(room -> !room.isEmpty()).map(room -> Integer.parseInt(room)).toArray(Integer[]::new);
			criteriaFiltro.put(ARoomCriteria.ROOM_NUMBER_IN, roomsNumber);
		}
		criteriaFiltro.put(ARoomCriteria.CLEANING_STATUS_IN, filterCleaningStatus);
		criteriaFiltro.put(ARoomCriteria.ROOM_STATUS_IN, filterOccupationStatus);
		// When set, this limits the rooms to those whose checkout equals the start of today.
		if (filterOnlyHasProvidedCheckout) {
			criteriaFiltro.put(ARoomCriteria.CHECKOUT_EQ, new DateTime().withTimeAtStartOfDay().getMillis());
		}
		criteriaFiltro.put(ARoomCriteria.HOTEL_SECTION_FK_IN, filterSection);
		criteriaFiltro.put(ARoomCriteria.ROOM_TYPE_FK_IN, filterTypeRoom);
		
		
		DateTime dateTime = new DateTime();
		
		// The upper bound is pushed to 23:59:59 of the chosen day. An end date of the 10th
		// therefore still matches a check-in at 18:00 on the 10th.
		if(filterCheckinF != null) criteriaFiltro.put(ARoomCriteria.CHECKIN_DATE_LE, filterCheckinF.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).getMillis());
		if(filterCheckinS != null) criteriaFiltro.put(ARoomCriteria.CHECKIN_DATE_GE, filterCheckinS.getMillis());
		
		// For an inverted range, the view is flagged and the lower bound is dropped. The upper
		// bound is replaced with the start of yesterday, so a start of the 12th and an end of the
		// 10th becomes "check-in up to yesterday 00:00". replace succeeds because the old value
		// equals the one just put.
		if (filterCheckinS != null && filterCheckinF != null && filterCheckinS.getMillis() > filterCheckinF.getMillis()) {
			mv.addObject("dateRangeInvalid", Boolean.TRUE);
			criteriaFiltro.remove(ARoomCriteria.CHECKIN_DATE_GE);
			criteriaFiltro.replace(ARoomCriteria.CHECKIN_DATE_LE, filterCheckinF.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).getMillis(), dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());
		} 
		
		// A fresh "now" gives the fallback upper bound for the checkout range, which follows the
		// same rules as check-in.
		dateTime = new DateTime();
		if(filterCheckoutF != null) criteriaFiltro.put(ARoomCriteria.CHECKOUT_DATE_LE, filterCheckoutF.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).getMillis());
		if(filterCheckoutS != null) criteriaFiltro.put(ARoomCriteria.CHECKOUT_DATE_GE, filterCheckoutS.getMillis());
		
		if (filterCheckoutS != null && filterCheckoutF != null && filterCheckoutS.getMillis() > filterCheckoutF.getMillis()) {
			mv.addObject("dateRangeInvalid", Boolean.TRUE);
			criteriaFiltro.remove(ARoomCriteria.CHECKOUT_DATE_GE);
			criteriaFiltro.replace(ARoomCriteria.CHECKOUT_DATE_LE, filterCheckoutF.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).getMillis(), dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());
		}
		
		List<JRoom> listJRoom = JServiceLocator.getRoomService().readByCriteria(criteriaFiltro);
		JRoomStatusChartHelper roomStatusCount = JServiceLocator.getRoomService().readRoomStatusCountForChartHelper();
		
		DateTime dateToday = new DateTime();
		for (JRoom jRoom : listJRoom) {		
			// Only rooms whose last appointed status has id 9 get a label. It reads today,
			// yesterday, the formatted check-in date in parentheses, or empty.
			if(jRoom.getLastAppointedStatus() != null && jRoom.getLastAppointedStatus().getId() == 9L) {					
				if(jRoom.getCheckInDate() >= dateToday.withTimeAtStartOfDay().getMillis()) {
					jRoom.setWhenCheckin("(Hoje)");
				} else if(jRoom.getCheckInDate() >= dateToday.plusDays(-1).withTimeAtStartOfDay().getMillis()) {
					jRoom.setWhenCheckin("(Ontem)");
				} else if (jRoom.getCheckInDatePretty() != "-"){
					jRoom.setWhenCheckin("(" + jRoom.getCheckInDatePretty() + ")");
				} else {
					jRoom.setWhenCheckin("");
				}
			}
		}
		
		
		mv.addObject("listJRoom", listJRoom);
		mv.addObject("roomStatusCount", roomStatusCount);
		
		List<JHotelSection> listJHotelSection = new ArrayList<>();
		Map<Long, Object> criteria = new HashMap<>();
		listJHotelSection = JServiceLocator.getHotelSectionService().readByCriteria(criteria);
		mv.addObject("listJHotelSection", listJHotelSection);
		
		
		List<JRoomType> listRoomType = new ArrayList<>();
		criteria = new HashMap<>();
		listRoomType = JServiceLocator.getRoomTypeService().readByCriteria(criteria);
		mv.addObject("listRoomType", listRoomType);
		
		// When the inspection module property is non-zero, the page also receives today's tickets
		// flagged for inspection. Unlike the inspection page, these are not filtered by cleaning
		// status.
		int inspectionModule = JServiceLocator.getPropertyService().readAllProperties().getInspectionModule();
		mv.addObject("inspectionModule", inspectionModule);
		
		if (inspectionModule != 0) {
			DateTime date = new DateTime();
			long startDay = date.withTimeAtStartOfDay().getMillis();
			long endDay = date.plusDays(1).withTimeAtStartOfDay().getMillis();
			
			// The map reused from the room-type query is cleared, so none of its entries reach the
			// ticket criteria.
			criteria.clear();
			criteria.put(ACleaningTicketCriteria.CREATED_TIME_GT, startDay);
			criteria.put(ACleaningTicketCriteria.CREATED_TIME_LT, endDay);
			criteria.put(ACleaningTicketCriteria.INSPECTION, Boolean.TRUE);
			List<JCleaningTicket> listCleaningTicketInpectionPending = JServiceLocator.getCleaningTicketService().readByCriteria(criteria);
			mv.addObject("listCleaningTicketInpectionPending", listCleaningTicketInpectionPending);
		}
		
		// The list is stored as it is, including the labels set above, for the PDF export.
		session.setAttribute(LIST_ROOM, listJRoom);
		
		return mv;
	}
	
	@RequestMapping(value = "/status-de-quartos/print", method = RequestMethod.GET)
	public ModelAndView print() {
		
		ModelAndView mv = new ModelAndView("/home/reports/print");
		
		mv.addObject("title", "Status de Quartos");
		mv.addObject("streamResourcePath", "/status-de-quartos-pdf");
		
		return mv;
	}
	
	@RequestMapping(value = "/status-de-quartos-pdf", method = RequestMethod.GET)
	public void streamPdf(HttpServletResponse response, HttpSession session) throws Exception{

		Map parameters = new HashMap();
		
		List<JHotelUnit> listJHotelUnit = new ArrayList<>();
		Map<Long, Object> criteria = new HashMap<>();
		listJHotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(criteria);
		// The first hotel unit returned names the report header, so at least one unit must exist.
		JHotelUnit unit = listJHotelUnit.get(0);
		
		parameters.put("HOTEL_UNIT", unit.getName().toUpperCase());
		
		URL logoUrl = this.getClass().getClassLoader().getResource("reports/todo-logo.png");
		BufferedImage logoBuffered = ImageIO.read(logoUrl);
		parameters.put("LOGO", logoBuffered);
		
		JasperReport report = (JasperReport) JRLoader.loadObject(this.getClass().getClassLoader().getResource("reports/room_status/todo_room_status_report.jasper"));
		
		@SuppressWarnings("unchecked")
		List<JRoom> listJRoom = (List<JRoom>) session.getAttribute(LIST_ROOM);
		// Falls back to an empty report when the dashboard has not been loaded in this session.
		if (listJRoom == null) listJRoom = new ArrayList<>();
		
		// Sorting in place reorders the same list object that the session holds.
		Collections.sort(listJRoom, new Comparator<JRoom>() {
			public int compare(final JRoom s1, final JRoom s2) {
				return s1.getNumber().compareTo(s2.getNumber());
			}
		});
		
		JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(listJRoom);
		JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);
		
		// The whole PDF is built in memory and then written to the response in one call.
		byte[] pdf = JasperExportManager.exportReportToPdf(print);
		response.setContentType("application/pdf");
		
		ServletOutputStream outputStream = response.getOutputStream();
		outputStream.write(pdf);		
	}
	
	@RequestMapping(value = "/status-de-quartos/alterar-observacao", method = RequestMethod.POST)
	public ModelAndView changeRoomExtraInformation(Long roomId, String roomExtraInformation, String roomNumber, RedirectAttributes redirectAttributes, HttpSession session) throws Exception {
		
		ModelAndView mv = new ModelAndView("redirect:/status-de-quartos");
		
		JProperties props = JServiceLocator.getPropertyService().readAllProperties();
		
		if (props.hasGuestCenterIntegration()) {
			try {
				// The room number becomes one URL path segment, so an encoding failure is caught
				// below and reported as an error.
				Response response = new JAPIClient(props.getGuestCenterApiUrl() + "/rooms/" + encodeRoomSegment(roomNumber) + "/note")
				.post(new Note(roomExtraInformation))
				.sync();
				
				// Only HTTP 200 counts as success, and only then is the note saved locally. Any
				// other status or exception leaves the local note unchanged.
				if (response != null && response.getStatus() == 200) {
					JServiceLocator.getRoomService().updateExtraInformation(roomId, roomExtraInformation, Boolean.TRUE);
					redirectAttributes.addFlashAttribute("extraInformationChanged", Boolean.TRUE);
				} else {
					redirectAttributes.addFlashAttribute("extraInformationChangedError", Boolean.TRUE);
				}
			}
			catch (Exception e) {
				redirectAttributes.addFlashAttribute("extraInformationChangedError", Boolean.TRUE);
			}
		} else {
			JServiceLocator.getRoomService().updateExtraInformation(roomId, roomExtraInformation, Boolean.TRUE);		
			redirectAttributes.addFlashAttribute("extraInformationChanged", Boolean.TRUE);
		}

		return mv;
	}
	
	/**
	 * A null room number passes through as null. "." and ".." are rejected because they would act
	 * as path navigation. Anything else is percent-encoded as UTF-8, so "10 A" becomes "10%20A".
	 */
	private static String encodeRoomSegment(String roomNumber) throws UnsupportedEncodingException {
		if (roomNumber == null) {
			return null;
		}
		if (".".equals(roomNumber) || "..".equals(roomNumber)) {
			throw new IllegalArgumentException("Invalid room number: " + roomNumber);
		}
		return UriUtils.encodePathSegment(roomNumber, "UTF-8");
	}
	
	/**
	 * The request body for the Guest Center note call, carrying the note text in a single field.
	 */
	private class Note {
		String note;
		
		public Note(String note) {
			this.note = note;
		}
	}
}
