/*
 * Builds a per-user time report for one day, chosen by the year, month and day filters, each
 * defaulting to the current date. For every user it loads that day's tickets in the COMPLETED or
 * WAITING_RELEASE status and sorts them by start time. It then adds their working time, pauses and
 * gaps between cleanings onto the user object. Users with at least one ticket are put, with their
 * sorted tickets, into a map that the view renders beside the selected date and month length.
 */
package com.obroro.todohotelweb.controller.housekeeper;

import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;
import com.obroro.todohotelmodel.model.service.JCleaningTicketService;
import com.obroro.todohotelweb.util.JConverterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JHskRoomMaidTrack {
	
	@RequestMapping(value = "/tempo-das-camareiras", method = RequestMethod.GET)
	public ModelAndView read(Long filterYear, Long filterMonth, Long filterDay) throws Exception{
		
		ModelAndView mv = new ModelAndView("/home/reports/room_maid_track");
		// Ordered by JUser's own compareTo, so the view lists users in that order, not in load
		// order.
		Map<JUser, List<JCleaningTicket>> mapCleaningTicket = new TreeMap<>((user1, user2) -> (user1.compareTo(user2)));
		mv.addObject("reportRoomMaidTrackActive", Boolean.TRUE);
		Map<Long, Object> criteriaFiltro = new HashMap<Long, Object>();
		DateTime dt = new DateTime();
		
		if (filterYear != null){
			dt = dt.withYear(filterYear.intValue());			
		}
		// Joda's setters keep the time of day and pull a day the target month lacks back to its
		// last day, e.g. the 31st with filterMonth 4 gives April 30.
		if (filterMonth != null){
			dt = dt.withMonthOfYear(filterMonth.intValue());
		}
		// With no day given, today's day of month is used even when another month or year is
		// selected; a day past the month's end becomes its last day.
		if (filterDay == null) {
			filterDay = new Long(new DateTime().getDayOfMonth());
		}
		filterDay = Math.min(filterDay, dt.dayOfMonth().getMaximumValue());
		
		mv.addObject("selectedMonth", dt.getMonthOfYear());
		mv.addObject("selectedYear",  dt.getYear());
		mv.addObject("filterDay",  filterDay);
		String selectedMonthName = JConverterUtils.getMonthName(dt.getMonthOfYear());		
		mv.addObject("selectedMonthName",  selectedMonthName);
		
		DateTime lastDayOfMonth = dt.dayOfMonth().withMaximumValue();
		mv.addObject("lastDayOfMonth", lastDayOfMonth.getDayOfMonth());
		
		List<JUser> allUsers = new ArrayList<>();
		criteriaFiltro = new HashMap<>();		
		allUsers = JServiceLocator.getUserService().readByCriteria(criteriaFiltro);
		mv.addObject("allUsers", allUsers);
		
		JCleaningTicketService cleaningTicketService = JServiceLocator.getCleaningTicketService();
		
		for (JUser user : allUsers) {
			criteriaFiltro = new HashMap<Long, Object>();		
			// The window spans 00:00:00 to 23:59:59 of the selected day, both built from dt so
			// they share its time zone.
			criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, dt.withDayOfMonth(filterDay.intValue()).withTimeAtStartOfDay().getMillis());
			criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dt.withDayOfMonth(filterDay.intValue()).withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).getMillis());			
			criteriaFiltro.put(ACleaningTicketCriteria.USER_FK_EQ, user.getId());
			ECleaningStatus[] filterCleaningStatus = {ECleaningStatus.COMPLETED, ECleaningStatus.WAITING_RELEASE};			
			criteriaFiltro.put(ACleaningTicketCriteria.CLEANING_STATUS_IN, filterCleaningStatus);

			List<JCleaningTicket> listJCleaningTicket = cleaningTicketService.readByCriteria(criteriaFiltro);
			if (listJCleaningTicket != null && !listJCleaningTicket.isEmpty()) {
				
				// The gap check below relies on this start-time order; every ticket needs a
				// non-null getDateStart or compareTo throws.
				Collections.sort(listJCleaningTicket, new Comparator<JCleaningTicket>() {
		        @Override
		        public int compare(JCleaningTicket o1, JCleaningTicket o2) {
		        	 Long o1Value = o1.getDateStart();
		        	 Long o2value = o2.getDateStart();
		        	return o1Value.compareTo(o2value);
		        }
				});
				
				for(int i=0; i < listJCleaningTicket.size(); i++) {
					JCleaningTicket jCleaningTicket =  listJCleaningTicket.get(i);
					
					int nextElementIndex = i+1;
					// Only a positive gap counts: if one ticket finishes at 10:00 and the next
					// starts at 10:15, 15 minutes are added to totalInterval, while overlapping
					// tickets add nothing.
					if(nextElementIndex < listJCleaningTicket.size()) {
						JCleaningTicket jCleaningTicketNext =  listJCleaningTicket.get(nextElementIndex);
						//verificando tempo decorrido entre 2 limpezas						
						if(jCleaningTicketNext.getDateStart() > jCleaningTicket.getDateFinish())
							user.setTotalInterval(((jCleaningTicketNext.getDateStart() - jCleaningTicket.getDateFinish()) + user.getTotalInterval()));
					}
					
					// Totals are added onto whatever the loaded user already holds; the pause is
					// the ticket's span minus its working time, e.g. a 60-minute span with 50
					// minutes of time adds 10 minutes.
					user.setTotalTimeSpent((jCleaningTicket.getTime() + user.getTotalTimeSpent()));
					user.setTotalPause((jCleaningTicket.getDateFinish() - jCleaningTicket.getDateStart()) - jCleaningTicket.getTime() + user.getTotalPause());
				}
				// Users with no tickets that day stay out of the map, though allUsers still lists
				// them.
				mapCleaningTicket.put(user, listJCleaningTicket);
			}
		}
		mv.addObject("mapCleaningTicket", mapCleaningTicket);
		
		return mv;
	}
}
