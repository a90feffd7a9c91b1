/*
 * Builds the housekeeping productivity report for a month or a single day and a chosen set of room
 * maids. read turns the year, month and day filters into a start and end time, computes each
 * selected maid's time balance and in-goal/out-of-goal counts from their cleaning tickets, then
 * folds per-maid summary rows from the cleaning-ticket service into totals held on the JUser
 * objects themselves. Some published lists share those JUser objects, while cloneList gives the
 * chart and time-spent lists copies, so the time-spent pass can reset and re-accumulate done
 * counts. Each list is sorted for its own ranking before going to the view.
 */
package com.obroro.todohotelweb.controller.housekeeper;

import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JCleaningTicketByType;
import com.obroro.todohotelcommons.model.JCleaningTicketToRoomMaid;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.AUserCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;
import com.obroro.todohotelweb.util.JConverterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JHskProductivityController {
    
    /**
     * filterDay null means today's day of month and 0 means the whole month; the filterUser ids go
     * unchanged into the id and user-key filters of the queries below.
     */
    @RequestMapping(value = "/produtividade", method = RequestMethod.GET)
    public ModelAndView read(Long filterYear, Long filterMonth, Long[] filterUser, Long filterDay) throws Exception {
        ModelAndView mv = new ModelAndView("/home/reports/productivity");
        List<JRoom> rooms;
        
        try {
            // If loading fails the report continues with an empty room list, in which case
            // isInGoalCleaning finds no room and every timed ticket counts as out of goal.
            rooms = JServiceLocator.getRoomService().readByCriteria(null);
        } catch (Exception ex) {
            rooms = Collections.EMPTY_LIST;
        }
        
        mv.addObject("reportProductivityActive", true);
        // dt starts at the current instant, so any year or month not given, and the time of day,
        // come from now; Joda clamps the day when the chosen month is shorter, e.g. now on the
        // 31st with filterMonth 4 gives the 30th of April.
        DateTime dt = new DateTime();
        if (filterYear != null) {
            dt = dt.withYear(filterYear.intValue());
        }
        if (filterMonth != null) {
            dt = dt.withMonthOfYear(filterMonth.intValue());
        }
        if (filterDay == null) {
            filterDay = new Long(new DateTime().getDayOfMonth());
        }
        // A day past the selected month's end (today's 31st, or day 31 kept while April is chosen) becomes its last day.
        filterDay = Math.min(filterDay, dt.dayOfMonth().getMaximumValue());
        mv.addObject("selectedMonth", dt.getMonthOfYear());
        mv.addObject("selectedYear", dt.getYear());
        mv.addObject("filterUser", filterUser);
        mv.addObject("filterDay", filterDay);
        
        String selectedMonthName = JConverterUtils.getMonthName(dt.getMonthOfYear());
        mv.addObject("selectedMonthName", selectedMonthName);
        
        // Last calendar day of the chosen month, e.g. 30 for month 4, or 28 or 29 for February
        // depending on the year.
        DateTime lastDayOfMonth = dt.dayOfMonth().withMaximumValue();
        mv.addObject("lastDayOfMonth", lastDayOfMonth.getDayOfMonth());
        
        //Obtém todas as camareiras do Hotel
        Map<Long, Object> criteriaFiltro = new HashMap<>();
        // Every room maid fills the selection list, while the query below narrows to the
        // filterUser ids for the calculations.
        criteriaFiltro.put(AUserCriteria.ROLE_FK_EQ, JRole.ROOM_MAID);
        List<JUser> allRoomMaids = JServiceLocator.getUserService().readByCriteria(criteriaFiltro);
        mv.addObject("allRoomMaids", allRoomMaids);

        //Obtém as camareiras selecionadas
        criteriaFiltro = new HashMap<>();
        criteriaFiltro.put(AUserCriteria.ROLE_FK_EQ, JRole.ROOM_MAID);
        criteriaFiltro.put(AUserCriteria.ID_IN, filterUser);
        List<JUser> listJUsers = JServiceLocator.getUserService().readByCriteria(criteriaFiltro);

        long amountCleaningInGoal = 0l;
        long amountCleaningOutGoal = 0l;
        
        // The defaults span the whole month, from the 1st at start of day to the last day at
        // 23:59:59.
        DateTime dateStart = dt.withDayOfMonth(1).withTimeAtStartOfDay();
        DateTime dateFinish = dt.withDayOfMonth(lastDayOfMonth.getDayOfMonth()).withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59);
        
        // Since null was replaced by today, only an explicit filterDay of 0 keeps the whole-month
        // range; any other value, already clamped to the month, selects that single day, e.g. 15
        // gives the 15th from start of day to 23:59:59.
        boolean oneDay = (filterDay != 0l);
        mv.addObject("oneDay", oneDay);
        if (oneDay) {
            dateStart = dt.withDayOfMonth(filterDay.intValue()).withTimeAtStartOfDay();
            dateFinish = dt.withDayOfMonth(filterDay.intValue()).withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59);
        }
        
        // calculeBalanceForUserAndPeriod increments each user's in-goal and out-of-goal counters
        // as a side effect, so those counters are read only after it returns and summed for the
        // chart.
        for (JUser user : listJUsers) {
            user.setBalance(calculeBalanceForUserAndPeriod(user, dateStart, dateFinish, rooms));
            amountCleaningInGoal += user.getTotalInGoalCleaning();
            amountCleaningOutGoal += user.getTotalOutGoalCleaning();
        }
        
        criteriaFiltro = new HashMap<>();
        // One criteria map serves all three summary queries; unlike the balance query it also
        // requires REALLY_CLEANED and filters by the whole filterUser set.
        criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateStart.getMillis());
        criteriaFiltro.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateFinish.getMillis());
        criteriaFiltro.put(ACleaningTicketCriteria.USER_FK_IN, filterUser);
        criteriaFiltro.put(ACleaningTicketCriteria.REALLY_CLEANED, true);
        List<JCleaningTicketToRoomMaid> listJCleaningTicketToRoomMaid = JServiceLocator.getCleaningTicketService().readCleaningTicketToRoomMaidCriteria(criteriaFiltro);
        List<JCleaningTicketToRoomMaid> listJCleaningTicketToRoomMaidWithTimeSpent = JServiceLocator.getCleaningTicketService().readCleaningTicketToRoomMaidWithTimeSpentCriteria(criteriaFiltro);
        List<JCleaningTicketByType> listJCleaningTicketByType = JServiceLocator.getCleaningTicketService().readCleaningTicketByTypeCriteria(criteriaFiltro);
        
        /**
         * Configura os usuários, amount e cleaning Types, etc *
         */
        configureUserByCleaningTicketToRoomMaid(listJCleaningTicketToRoomMaid, listJUsers);
        // Fills each user's per-cleaning-type totals from the by-type summary.
        configureUserByCleaningTicketType(listJCleaningTicketByType, listJUsers);
        
        /**
         * Contruir as listas que serão apresentadas na tela *
         */
        List<JUser> listJUsersThatReallyMadeCleaning = new ArrayList<>();
        // Users with no done cleanings stay in listJUsers but are left out of the rankings below;
        // this list holds the same JUser objects, not copies.
        for (JUser jUser : listJUsers) {
            if (jUser.getTotalDoneAmountForThisUser() > 0) {
                listJUsersThatReallyMadeCleaning.add(jUser);
            }
        }

        /*
         * listJUsers ordenada por nome.
         */
        listJUsers.sort((JUser user1, JUser user2) -> user1.getName().compareTo(user2.getName()));
        mv.addObject("listJUsers", listJUsers);

        /*
         * Quantidade de limpezas feitas (não pode permitir que passe o 0) ordenada por mais limpezas feitas primeiro
         */
        List<JUser> listJUsersCleaningDone = new ArrayList<>(listJUsersThatReallyMadeCleaning);
        // Descending: user2 is compared to user1, so the most done cleanings come first.
        listJUsersCleaningDone.sort((JUser user1, JUser user2) -> user2.getTotalDoneAmountForThisUser().compareTo(user1.getTotalDoneAmountForThisUser()));
        mv.addObject("listJUsersCleaningDone", listJUsersCleaningDone);

        /*
         * Essa lista é usada pelo Google Chart
         */
        List<JUser> listJUsersCleaningDoneForGoogleChart = cloneList(listJUsersCleaningDone);
        // Alphabetical copy for the chart, leaving listJUsersCleaningDone in its ranking order.
        listJUsersCleaningDoneForGoogleChart.sort((JUser user1, JUser user2) -> user1.getName().compareTo(user2.getName()));
        mv.addObject("listJUsersCleaningDoneForGoogleChart", listJUsersCleaningDoneForGoogleChart);
        
        /*
         * Quantidade de limpezas per day (não pode permitir que passe o 0) ordenada pela média mais alta primeiro
         */
        List<JUser> listJUsersAverage = new ArrayList<>(listJUsersThatReallyMadeCleaning);
        // Highest average first, again by swapping the comparison order.
        listJUsersAverage.sort((JUser user1, JUser user2) -> user2.getTotalAverage().compareTo(user1.getTotalAverage()));
        mv.addObject("listJUsersAverage", listJUsersAverage);
        
        /*
         * Cópia dos usuários que realmente limparam, configurada também com os tickets que tiveram tempo registrado
         */
        List<JUser> listJUsersThatHaveTimeSpent = cloneList(listJUsersThatReallyMadeCleaning);
        // Na cópia, as limpezas feitas contam só as que tiveram tempo, o divisor do tempo médio.
        listJUsersThatHaveTimeSpent.forEach(user -> user.setTotalDoneAmountForThisUser(0));
        // The time-spent rows are accumulated onto the clones only, so the JUser objects in
        // listJUsers and the done-count rankings keep the totals from the first pass.
        configureUserByCleaningTicketToRoomMaid(listJCleaningTicketToRoomMaidWithTimeSpent, listJUsersThatHaveTimeSpent);
        
        /*
         * Lista de saldo de tempo, maior saldo primeiro
         */
        List<JUser> listJUsersBalance = cloneList(listJUsersThatHaveTimeSpent);
        // Largest balance first, by comparing user2 to user1.
        listJUsersBalance.sort((JUser user1, JUser user2) -> user2.getBalance().compareTo(user1.getBalance()));
        mv.addObject("listJUsersBalance", listJUsersBalance);
        
        /*
         * Ordena pelo BalanceTimeSpent, menor primeiro
         */
        List<JUser> listJUsersAverageCleaningTime = cloneList(listJUsersThatHaveTimeSpent);
        // Ascending, so the lowest time-spent balance comes first.
        listJUsersAverageCleaningTime.sort((JUser user1, JUser user2) -> user1.getBalanceTimeSpent().compareTo(user2.getBalanceTimeSpent()));
        mv.addObject("listJUsersAverageCleaningTime", listJUsersAverageCleaningTime);

        /*
        * Dados para o gráfico do google charts
         */
        mv.addObject("amountCleaningInGoal", amountCleaningInGoal);
        // These goal counts cover every selected maid, including ones left out of the rankings for
        // having no done cleanings.
        mv.addObject("amountCleaningOutGoal", amountCleaningOutGoal);
        
        return mv;
    }
    
    /**
     * Sums getBalance over the user's tickets created in the period and, as a side effect, counts
     * each ticket with a non-zero time as in or out of goal on the user. E.g. balances 120, -30
     * and 0 with times 600, 0 and 300 return 90 and add two to the counters; the time-0 ticket
     * still adds its balance.
     */
    private long calculeBalanceForUserAndPeriod(JUser user, DateTime dateStart, DateTime dateFinish, List<JRoom> rooms) throws Exception {
        Map<Long, Object> criteria = JCriteriaUtils.builder()
                .put(ACleaningTicketCriteria.USER_FK_EQ, user.getId())
                .put(ACleaningTicketCriteria.CREATED_TIME_GT, dateStart.getMillis())
                .put(ACleaningTicketCriteria.CREATED_TIME_LT, dateFinish.getMillis())
                .build();
        
        long balanceOfRoomMaid = 0;
        
        List<JCleaningTicket> listCleaningTicket = JServiceLocator.getCleaningTicketService().readByBalanceAndCriteria(criteria);
        
        for (JCleaningTicket cleaningTicket : listCleaningTicket) {
            balanceOfRoomMaid += cleaningTicket.getBalance();
            
            if (cleaningTicket.getTime() != 0) {
                if(isInGoalCleaning(cleaningTicket, rooms)){
                    user.setTotalInGoalCleaning(user.getTotalInGoalCleaning() + 1);
                }else{
                    user.setTotalOutGoalCleaning(user.getTotalOutGoalCleaning() + 1);
                }
            }
                
        }
        
        return balanceOfRoomMaid;
    }
    
    /*
    Se não conseguir recuperar o quarto, considera que está fora da meta
    */
    public boolean isInGoalCleaning(JCleaningTicket cleaningTicket, List<JRoom> rooms){
        
        // Matches the ticket's room by id against the rooms loaded in read; only the first match
        // decides, through that room's own isInGoalCleaning.
        List <JRoom> listRoom= rooms.stream()
                .filter(r -> r.getId().equals(cleaningTicket.getRoom().getId()))
                .collect(Collectors.toList());
        
        if(listRoom != null && !listRoom.isEmpty()){
            return listRoom.get(0).isInGoalCleaning(cleaningTicket);
        }
        
        return false;
    }

    /**
     * Acumula nos usuários os totais de limpezas distribuídas e feitas, tempo gasto e dias */
    private void configureUserByCleaningTicketToRoomMaid(List<JCleaningTicketToRoomMaid> listJCleaningTicketToRoomMaid, List<JUser> listJUsers) throws Exception {
        // Each summary row is matched to a user by id; rows for users absent from the given list
        // are skipped, so only those users accumulate.
        for (JCleaningTicketToRoomMaid cleaningTicketToRoomMaid : listJCleaningTicketToRoomMaid) {
            
            Optional<JUser> optionalUser = listJUsers.stream()
                    .filter(u -> cleaningTicketToRoomMaid.getUser().getId().equals(u.getId()))
                    .findFirst();
            if (!optionalUser.isPresent()) {
                continue;
            }
            
            // The row's user reference is replaced with the matching object from the list.
            cleaningTicketToRoomMaid.setUser(optionalUser.orElse(null));

            for (JUser user : listJUsers) {
                if (user.getId().equals(cleaningTicketToRoomMaid.getUser().getId())) {
                    // Row amounts are cast to int before being added, and every matched row adds
                    // one to the user's day count.
                    user.setTotalCleanDistributedAmountForThisUser(user.getTotalCleanDistributedAmountForThisUser() + (int) cleaningTicketToRoomMaid.getCleanDistributedAmount());
                    user.setTotalDirtyDistributedAmountForThisUser(user.getTotalDirtyDistributedAmountForThisUser() + (int) cleaningTicketToRoomMaid.getDirtyDistributedAmount());
                    user.setTotalDoneAmountForThisUser(user.getTotalDoneAmountForThisUser() + (int) cleaningTicketToRoomMaid.getDoneAmount());
                    user.setTotalTimeSpent(user.getTotalTimeSpent() + cleaningTicketToRoomMaid.getTimeSpent());
                    user.setTotalNotClassifiedAmountForThisUser(user.getTotalNotClassifiedAmountForThisUser() + (int) cleaningTicketToRoomMaid.getNotClassifiedAmount());
                    user.setTotalDaysAmount(user.getTotalDaysAmount() + 1);
                }
            }
        }
    }

    /**
     * Acumula nos usuários os totais de limpezas feitas por tipo de limpeza */
    private void configureUserByCleaningTicketType(List<JCleaningTicketByType> listJCleaningTicketByType, List<JUser> listJUsers) throws Exception {
        // Rows for users not in the list are skipped, as in the accumulator above.
        for (JCleaningTicketByType cleaningTicketByType : listJCleaningTicketByType) {
            Optional<JUser> optionalUser = listJUsers.stream()
                    .filter(u -> u.getId().equals(cleaningTicketByType.getUser().getId()))
                    .findFirst();
            if (!optionalUser.isPresent()) {
                continue;
            }
            cleaningTicketByType.setUser(optionalUser.orElse(null));

            for (JUser user : listJUsers) {
                if (user.getId().equals(cleaningTicketByType.getUser().getId())) {
                    // Adds the row's done amount onto any total already stored for that cleaning
                    // type, e.g. rows of 3 and 2 for one type leave 5; getTotalByCleaningType must
                    // return a non-null map.
                    Long auxSumAmount = cleaningTicketByType.getDoneAmount();
                    if (user.getTotalByCleaningType().get(cleaningTicketByType.getCleaningType()) != null) {
                        auxSumAmount += user.getTotalByCleaningType().get(cleaningTicketByType.getCleaningType());
                    }
                    user.getTotalByCleaningType().put(cleaningTicketByType.getCleaningType(), auxSumAmount);
                }
            }
        }
    }
    
    /**
     * Returns a new list, in the same order, holding the JUser.clone() result of each item.
     */
    public static List<JUser> cloneList(List<JUser> list) {
        List<JUser> clone = new ArrayList<JUser>(list.size());
        
        for (JUser item : list) {
            clone.add(item.clone());
        }
        return clone;
    }
    
}
