/*
 * Turns a primitive distribution (cleaning type, then user id, then room ids) into nested maps
 * keyed by hotel section, user and cleaning type, either as model objects or as names and room
 * numbers for the web. finishDistribution goes the other way, flattening a per-user map into user
 * id to room id sets, wrapping it with the excluded rooms in Distribution and handing it to
 * createCleaningRouteWithExclude. That method refuses when tickets already exist today; otherwise
 * it creates the route, writes exclusion tickets, records an event and pushes a notification.
 * getUsersDistribute merges a section-keyed map back into one map per user.
 */
package com.obroro.todohotelweb.util;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.EDistributionType;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelcommons.model.message.JNotification;
import com.obroro.todohotelmodel.firebase.JFirebase;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.service.JCleaningTicketService;
import com.obroro.todohotelmodel.model.service.JEventTrackerService;
import com.obroro.todohotelmodel.model.service.JRoomService;
import com.obroro.todohotelmodel.model.service.JUserService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class JDistributionUtils {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static JDistributionUtils sInstance;

    public static JDistributionUtils getInstance() {
        if (sInstance == null) {
            sInstance = new JDistributionUtils();
        }

        return sInstance;
    }

    /**
     * Loads each user and room by id and nests rooms under section, user and cleaning type; rooms
     * whose section is null are dropped. The user and cleaning-type levels are TreeMaps without a
     * comparator, so JUser keys rely on JUser's natural ordering and cleaning types follow enum
     * declaration order.
     */
    public TreeMap<JHotelSection, Map<JUser, Map<ECleaningType, List<JRoom>>>> getCompleteDistribution(TreeMap<ECleaningType, Map<Long, List<Long>>> primitiveDistribution) throws Exception {
        // Sections are ordered by name through JNaturalOrderComparator's case-insensitive
        // numerical comparator; two sections whose names compare equal share one entry.
        TreeMap<JHotelSection, Map<JUser, Map<ECleaningType, List<JRoom>>>> distribution = new TreeMap<>(new Comparator<JHotelSection>() {
            @Override
            public int compare(JHotelSection section, JHotelSection otherSection) {
                return JNaturalOrderComparator.CASEINSENSITIVE_NUMERICAL_ORDER.compare(section.getName(), otherSection.getName());
            }
        });

        JUserService userService = JServiceLocator.getUserService();

        JRoomService roomService = JServiceLocator.getRoomService();

        for (ECleaningType cleaningType : primitiveDistribution.keySet()) {

            for (Long userId : primitiveDistribution.get(cleaningType).keySet()) {

                JUser user = userService.readById(userId);

                for (Long roomId : primitiveDistribution.get(cleaningType).get(userId)) {

                    // One lookup per room id, so a room id listed under two users or two types is
                    // loaded and added once for each.
                    JRoom room = roomService.readById(roomId);

                    JHotelSection section = room.getHotelSection();

                    if (section != null) {

                        // Clears the godmother on the section instance taken from the room, so
                        // every section key in the result carries no godmother.
                        section.setGodmother(null);

                        // Three cases: unknown section, unknown user in a known section, unknown
                        // type for a known user; each creates only the missing levels before
                        // adding the room.
                        if (distribution.containsKey(section)) {

                            Map<JUser, Map<ECleaningType, List<JRoom>>> userMap = distribution.get(section);

                            if (userMap.containsKey(user)) {

                                Map<ECleaningType, List<JRoom>> roomMap = userMap.get(user);

                                if (roomMap.containsKey(cleaningType)) {

                                    List<JRoom> rooms = roomMap.get(cleaningType);
                                    rooms.add(room);
                                    roomMap.put(cleaningType, rooms);

                                } else {

                                    List<JRoom> rooms = new ArrayList<>();
                                    rooms.add(room);
                                    roomMap.put(cleaningType, rooms);
                                }

                            } else {

                                Map<ECleaningType, List<JRoom>> roomMap = new TreeMap<>();

                                List<JRoom> rooms = new ArrayList<>();
                                rooms.add(room);
                                roomMap.put(cleaningType, rooms);

                                userMap.put(user, roomMap);
                            }

                        } else {

                            Map<JUser, Map<ECleaningType, List<JRoom>>> userMap = new TreeMap<>();

                            Map<ECleaningType, List<JRoom>> roomMap = new TreeMap<>();

                            List<JRoom> rooms = new ArrayList<>();
                            rooms.add(room);
                            roomMap.put(cleaningType, rooms);

                            userMap.put(user, roomMap);

                            distribution.put(section, userMap);
                        }
                    }
                }
            }
        }
        return distribution;
    }

    /**
     * Same walk as getCompleteDistribution, but keys are section name, user name and the cleaning
     * type's integer value, and leaves are room numbers. Plain TreeMaps sort by String and Integer
     * order, and sections or users sharing a name are merged into one entry.
     */
    public TreeMap<String, Map<String, Map<Integer, List<String>>>> getCompleteDistributionForWeb(TreeMap<ECleaningType, Map<Long, List<Long>>> primitiveDistribution) throws Exception {

        TreeMap<String, Map<String, Map<Integer, List<String>>>> distribution = new TreeMap<>();

        JUserService userService = JServiceLocator.getUserService();

        JRoomService roomService = JServiceLocator.getRoomService();

        for (ECleaningType cleaningType : primitiveDistribution.keySet()) {

            for (Long userId : primitiveDistribution.get(cleaningType).keySet()) {

                JUser user = userService.readById(userId);

                for (Long roomId : primitiveDistribution.get(cleaningType).get(userId)) {

                    JRoom room = roomService.readById(roomId);

                    JHotelSection section = room.getHotelSection();

                    if (section != null) {

                        section.setGodmother(null);

                        if (distribution.containsKey(section.getName())) {

                            Map<String, Map<Integer, List<String>>> userMap = distribution.get(section.getName());

                            if (userMap.containsKey(user.getName())) {

                                Map<Integer, List<String>> roomMap = userMap.get(user.getName());

                                if (roomMap.containsKey(cleaningType.getValue())) {

                                    List<String> rooms = roomMap.get(cleaningType.getValue());
                                    rooms.add(room.getNumber());
                                    roomMap.put(cleaningType.getValue(), rooms);

                                } else {

                                    List<String> rooms = new ArrayList<>();
                                    rooms.add(room.getNumber());
                                    roomMap.put(cleaningType.getValue(), rooms);
                                }

                            } else {

                                Map<Integer, List<String>> roomMap = new TreeMap<>();

                                List<String> rooms = new ArrayList<>();
                                rooms.add(room.getNumber());
                                roomMap.put(cleaningType.getValue(), rooms);

                                userMap.put(user.getName(), roomMap);
                            }

                        } else {

                            Map<String, Map<Integer, List<String>>> userMap = new TreeMap<>();

                            Map<Integer, List<String>> roomMap = new TreeMap<>();

                            List<String> rooms = new ArrayList<>();
                            rooms.add(room.getNumber());
                            roomMap.put(cleaningType.getValue(), rooms);

                            userMap.put(user.getName(), roomMap);

                            distribution.put(section.getName(), userMap);
                        }
                    }
                }
            }
        }
        return distribution;
    }

    /**
     * Collects each user's room ids across the five listed cleaning types into one set; a room
     * listed under several types is kept once, and rooms under any other type are not collected.
     */
    public boolean finishDistribution(JUser resposibleUser, Map<JUser, Map<ECleaningType, List<JRoom>>> distribution,
                                      EDistributionType distributionType, Map<String, JAppointedStatus> excludedRooms) throws Exception {

        // Keyed by user id, so users come out in ascending id order.
        Map<Long, Set<Long>> userMap = new TreeMap<>();

        for (JUser user : distribution.keySet()) {
            Set<Long> rooms = new HashSet<>();

            // A cleaning type missing from the user's map yields null and is skipped.
            if (distribution.get(user).get(ECleaningType.CHECKOUT_HEAVY) != null) {
                for (JRoom room : distribution.get(user).get(ECleaningType.CHECKOUT_HEAVY)) {
                    rooms.add(room.getId());
                }
            }

            if (distribution.get(user).get(ECleaningType.DIRTY_HEAVY) != null) {
                for (JRoom room : distribution.get(user).get(ECleaningType.DIRTY_HEAVY)) {
                    rooms.add(room.getId());
                }
            }

            if (distribution.get(user).get(ECleaningType.CHECKOUT_LIGHT) != null) {
                for (JRoom room : distribution.get(user).get(ECleaningType.CHECKOUT_LIGHT)) {
                    rooms.add(room.getId());
                }
            }

            if (distribution.get(user).get(ECleaningType.DIRTY_LIGHT) != null) {
                for (JRoom room : distribution.get(user).get(ECleaningType.DIRTY_LIGHT)) {
                    rooms.add(room.getId());
                }
            }

            if (distribution.get(user).get(ECleaningType.ARRANGEMENT) != null) {
                for (JRoom room : distribution.get(user).get(ECleaningType.ARRANGEMENT)) {
                    rooms.add(room.getId());
                }
            }

            userMap.put(user.getId(), rooms);
        }

        // Distribution is an inner class, so it is created through this instance.
        Distribution mDistribution = new Distribution(userMap, excludedRooms);

        // The type is passed as its integer value and turned back into EDistributionType inside.
        return createCleaningRouteWithExclude(resposibleUser, mDistribution, distributionType.getValue());
    }

    /**
     * Returns false when today already has cleaning tickets or when any step throws; the exception
     * is swallowed after an error event is recorded. Returns true only after route creation,
     * exclusion tickets, the success event and the notification all complete.
     */
    public boolean createCleaningRouteWithExclude(JUser user, Distribution distribution, int type) throws Exception {
        JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();

        // Non-positive types fall back to 1 before EDistributionType.valueOf is applied.
        type = type > 0 ? type : 1;

        try {

            String logDescription = "Criando distribuição de quartos.";

            // At most one distribution per day: an existing ticket today ends the call before
            // anything is written.
            if (JServiceLocator.getCleaningTicketService().hasCleaningTicketToday()) {

                // Bounds of the current day in the default zone, 00:00:00 to 23:59:59, as epoch
                // milliseconds.
                long dateStart = new DateTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).getMillis();
                long dateFinish = new DateTime().withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).getMillis();

                logDescription = "Já existe uma distribuicao de limpeza para este dia.";

                new JSONObject()
                        .put("message", logDescription)
                        .put("url", "/cleaning-tickets?dateGt=" + dateStart + "&dateLt=" + dateFinish)
                        .toString();

                return false;
            }

            long timeStartRoutesBegin = System.currentTimeMillis();

            // The route is created before the exclusions, so a failure in any later step leaves
            // the route in place while the method still returns false.
            JServiceLocator.getCleaningTicketService().createCleaningRoute(distribution.getDistribution(), user, EDistributionType.valueOf(type));

            // Uses the responsible user passed in as the user on each exclusion ticket.
            excludeRoomsFromDistribution(distribution.getExcluded(), user);

            logDescription = "Distribuição criada com sucesso.";

            // The success event carries no room and no user.
            eventTracker.createOnBackendBySystem(null, EModule.DISTRIBUTION, logDescription, ESystem.BACKEND, ESystem.FIREBASE, null);

            // Sent last, only after everything above succeeded; if sending throws, the catch turns
            // the result into false.
            sendAlert();

            return true;

        } catch (Exception ex) {

            // The failure event records only a fixed message; the exception itself is not logged.
            String logDescription = "Erro na criação de distribuição de quartos.";

            eventTracker.createOnBackendBySystem(null, EModule.DISTRIBUTION, logDescription, ESystem.BACKEND, ESystem.FIREBASE, null);

            return false;
        }
    }

    /**
     * For each excluded room number, loads the room, builds an exclusion ticket with the given
     * status, saves it, updates the room from that ticket and records an event tied to the room
     * and user. A null map means nothing is excluded; exceptions propagate to the caller.
     */
    public void excludeRoomsFromDistribution(Map<String, JAppointedStatus> excludedRooms, JUser user) throws Exception {
        JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();

        if (excludedRooms == null) {
            return;
        }

        JRoomService roomService = JServiceLocator.getRoomService();
        JCleaningTicketService cleaningTicketService = JServiceLocator.getCleaningTicketService();

        for (Map.Entry<String, JAppointedStatus> entry : excludedRooms.entrySet()) {

            JRoom room = roomService.readByNumber(entry.getKey());
            JAppointedStatus value = entry.getValue();

            JCleaningTicket cleaningTicket = JCleaningTicket.excludeFromDistribution(user, room, value);

            // The room update below is given this same ticket object after it is saved.
            cleaningTicketService.create(cleaningTicket);

            roomService.updateRoomByCleaningTicket(cleaningTicket, Boolean.TRUE);

            eventTracker.createOnBackend(
                    room,
                    EModule.DISTRIBUTION,
                    user,
                    "Registrando exclusão de quarto na distribuição de limpeza.",
                    ESystem.BACKEND,
                    ESystem.BACKEND,
                    null
            );

        }
    }

    /**
     * Pairs user id to room id sets with room number to appointed status for exclusions; the
     * constructor keeps the given maps as they are, without copying.
     */
    public class Distribution {

        private Map<Long, Set<Long>> distribution;

        private Map<String, JAppointedStatus> excluded;

        public Distribution(Map<Long, Set<Long>> distribution, Map<String, JAppointedStatus> excluded) {
            this.distribution = distribution;
            this.excluded = excluded;
        }

        public Map<Long, Set<Long>> getDistribution() {
            return distribution;
        }

        public Map<String, JAppointedStatus> getExcluded() {
            return excluded;
        }
    }

    /**
     * Pushes the fixed route-ready notification through JFirebase.RoomMaid; any exception
     * propagates to createCleaningRouteWithExclude.
     */
    private void sendAlert() throws Exception {

        JNotification notification = new JNotification(
                "Rota de Limpeza",
                "Sua rota de limpeza está pronta. Bom Trabalho! :D"
        );

        new JFirebase.RoomMaid().send(
                notification,
                Boolean.TRUE
        );
    }

    /**
     * Inverts a section-keyed distribution into one map per user, appending rooms from all
     * sections in section iteration order, e.g. a user with DIRTY_LIGHT [101] in one section and
     * [205] in the next ends with [101, 205]. Users sort by lowercased name, so names differing
     * only in case merge into one entry. Null user or room maps are skipped, and room lists are
     * fresh copies, so input lists are not modified.
     */
    public Map<JUser, Map<ECleaningType, List<JRoom>>> getUsersDistribute(Map<JHotelSection, Map<JUser, Map<ECleaningType, List<JRoom>>>> distribute) {
        Map<JUser, Map<ECleaningType, List<JRoom>>> usersDistribute = new TreeMap<>((user1, user2) -> user1.getName().toLowerCase().compareTo(user2.getName().toLowerCase()));

        for (JHotelSection section : distribute.keySet()) {
            Map<JUser, Map<ECleaningType, List<JRoom>>> userMap = distribute.get(section);
            if (userMap != null) {
                for (JUser user : userMap.keySet()) {
                    Map<ECleaningType, List<JRoom>> roomMap = userMap.get(user);
                    if (roomMap != null) {
                        for (ECleaningType cleaningType : roomMap.keySet()) {
                            // Looks the user up by lowercased name through the TreeMap comparator,
                            // not by equals.
                            if (usersDistribute.containsKey(user)) {
                                Map<ECleaningType, List<JRoom>> map = usersDistribute.get(user);

                                if (map.containsKey(cleaningType)) {
                                    List<JRoom> rooms = map.get(cleaningType);
                                    rooms.addAll(roomMap.get(cleaningType));
                                } else {
                                    List<JRoom> rooms = new ArrayList<>();
                                    rooms.addAll(roomMap.get(cleaningType));
                                    map.put(cleaningType, rooms);
                                }

                                usersDistribute.put(user, map);
                            } else {
                                // Cleaning types inside each user's map sort by enum declaration
                                // order.
                                Map<ECleaningType, List<JRoom>> map = new TreeMap<>();

                                List<JRoom> rooms = new ArrayList<>();
                                rooms.addAll(roomMap.get(cleaningType));

                                map.put(cleaningType, rooms);

                                usersDistribute.put(user, map);
                            }
                        }
                    }
                }
            }
        }
        return usersDistribute;
    }
}
