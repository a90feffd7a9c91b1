/*
 * Splits a hotel's rooms among a chosen set of room maids, producing for each cleaning type a map
 * from maid user id to the room ids that maid must clean. The constructor loads every room sorted
 * by section id and the maids, then drops excluded rooms; the remaining list is shared working
 * state that each distribution method consumes as it assigns rooms. distributeEqually cuts each
 * cleaning type into near-equal consecutive runs. The godmother variants first give maids the
 * rooms of sections whose godmother they are, then top each maid up to a per-type quota in an
 * order set by a pluggable comparator, and hand any leftovers to one maid.
 */
package com.obroro.todohotelweb.util;

import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class JDistributor {

    /**
     * Working pool of unassigned rooms; distribution methods remove rooms as they assign them, so
     * a second call on the same instance sees only what the first left behind.
     */
    private final List<JRoom> rooms;
    /**
     * Maids in the order of the ids given to the constructor; the godmother distribution re-sorts
     * this list in place for each cleaning type.
     */
    private final List<JUser> roomMaids;
    /**
     * Only the keys are read here: they filter the pool by room number and are passed to the room
     * service query.
     */
    private final Map<JRoom, Long> excludedRooms;
    /**
     * Negates Long.compare, so larger room ids sort first.
     */
    private final Comparator<Long> SORT_DESCENDING = new Comparator<Long>() {

        @Override
        public int compare(Long A, Long B) {
            return Long.compare(A, B) * (-1);
        }
    };

    /**
     * Orders rooms by ascending hotel section id, keeping each section's rooms together so a
     * consecutive slice of the list covers adjacent sections.
     */
    private final Comparator<JRoom> SORT_BY_SECTION = new Comparator<JRoom>() {

        @Override
        public int compare(JRoom x, JRoom y) {
            return Long.compare(x.getHotelSection().getId(), y.getHotelSection().getId());
        }
    };

    /**
     * Loads the pool with each room's section attached, since sorting and the godmother lookups
     * read getHotelSection(); maids are fetched one by one in the given id order, then excluded
     * rooms are removed.
     */
    public JDistributor(List<Long> roomMaidsId, Map<JRoom, Long> excludedRooms) throws Exception {
        rooms = JServiceLocator.getRoomService().readWithHotelSectionFullByCriteria(null);

        /**
         * NOTE: needs to sort
         */
        Collections.sort(rooms, SORT_BY_SECTION);
        roomMaids = new ArrayList<>();

        for (Long roomMaidId : roomMaidsId) {
            roomMaids.add(JServiceLocator.getUserService()
                    .readById(roomMaidId.longValue()));
        }

        this.excludedRooms = excludedRooms;
        // Must run after the pool is loaded; the exclusion is the only one distributeEqually sees,
        // since that path never queries the room service again.
        excludeRooms();
    }

    /**
     * Linear scan of the pool by id, used to check that a candidate is still unassigned before
     * giving it to a maid.
     */
    private boolean containsRoom(Long id) {
        for (JRoom room : rooms) {
            if (id.equals(room.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first pool entry with this id.
     */
    private void removeByID(Long id) {

        Iterator<JRoom> it = rooms.iterator();

        while (it.hasNext()) {
            JRoom room = it.next();
            if (id.equals(room.getId())) {
                it.remove();
                break;
            }
        }
    }

    private List<Long> getRoomsID() {

        List<Long> list = new ArrayList<>();

        for (JRoom room : rooms) {
            list.add(room.getId());
        }

        return list;
    }

    /**
     * Each cleaning type pulls its rooms out of the pool and splits them with distribute, so rooms
     * whose cleaning type is null stay in the pool and appear nowhere in the result. Types are
     * TreeMap keys, so they iterate in enum order.
     */
    public TreeMap<ECleaningType, Map<Long, List<Long>>> distributeEqually() {

        TreeMap<ECleaningType, Map<Long, List<Long>>> distribution = new TreeMap<>();

        /**
         * Equaly distribute for each cleaning tye
         *
         */
        for (ECleaningType type : ECleaningType.values()) {

            List<JRoom> rooms = getRoomsByCleaningType(type);
            Map<Long, List<Long>> userMap = distribute(rooms);
            distribution.put(type, userMap);
        }

        return distribution;
    }

    /**
     * Hands the list out front to back, and the first maids in roomMaids get one extra room until
     * the remainder is used up. Example: 7 rooms and 3 maids give smallerAmount 2 and remainder 1,
     * so the first maid gets 3 rooms and the next two get 2 each. The argument list is emptied in
     * the process.
     */
    private Map<Long, List<Long>> distribute(List<JRoom> rooms) {

        Map<Long, List<Long>> userDistribution = new TreeMap<>();

        int smallerAmount = rooms.size() / roomMaids.size();
        int usersWithGreaterQuantity = rooms.size() - (smallerAmount * roomMaids.size());
        int greaterAmount = 0;
        if (usersWithGreaterQuantity != 0) {
            greaterAmount = smallerAmount + 1;
        }

        for (JUser user : roomMaids) {

            List<Long> userRooms = new ArrayList<>();

            if (usersWithGreaterQuantity > 0) {
                for (int i = 0; i < greaterAmount; i++) {
                    userRooms.add(rooms.get(0).getId());
                    rooms.remove(0);
                }
                usersWithGreaterQuantity--;
            } else {
                for (int i = 0; i < smallerAmount; i++) {
                    userRooms.add(rooms.get(0).getId());
                    rooms.remove(0);
                }
            }

            userDistribution.put(user.getId(), userRooms);

        }

        return userDistribution;
    }

    /**
     * Moves the rooms of the given type out of the pool into a new list, keeping section order.
     */
    private List<JRoom> getRoomsByCleaningType(ECleaningType cleaningType) {

        List<JRoom> list = new ArrayList<>();

        Iterator<JRoom> it = rooms.iterator();

        while (it.hasNext()) {
            JRoom room = it.next();
            if (room.getCleaningType() == cleaningType) {
                list.add(room);
                it.remove();
            }
        }

        return list;
    }

    /**
     * Moves out of the pool the rooms of this type whose section has the given user as godmother;
     * sections without a godmother never match.
     */
    private List<Long> getByGodmotherAndCleaningType(Long user, ECleaningType cleaningType) {

        List<Long> list = new ArrayList<>();

        Iterator<JRoom> it = rooms.iterator();

        while (it.hasNext()) {
            JRoom room = it.next();
            if (room.getHotelSection().getGodmother() != null
                    && room.getHotelSection().getGodmother().getId().equals(user)
                    && room.getCleaningType() == cleaningType) {
                list.add(room.getId());
                it.remove();
            }
        }

        return list;
    }

    /**
     * Matches by room number rather than by object, so the excluded map's keys need not be the
     * same instances as the loaded rooms, and every pool room sharing an excluded number is
     * dropped.
     */
    private void excludeRooms() {

        if (!excludedRooms.isEmpty()) {

            Set<JRoom> keyExcludedRooms = excludedRooms.keySet();

            Set<String> numbersExcludedRooms = keyExcludedRooms.stream().map(room -> room.getNumber()).collect(Collectors.toSet());

            Iterator<JRoom> it = rooms.iterator();

            while (it.hasNext()) {
                JRoom room = it.next();
                if (numbersExcludedRooms.contains(room.getNumber())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Orders maids with a JNaturalOrderComparator applied to the users themselves; the current
     * holdings passed in are ignored.
     */
    public TreeMap<ECleaningType, Map<Long, List<Long>>> distributeByGodMatherOrderingByName() throws Exception {
        return distributeByGodMatherWithComparator((userA, userB, userMap) -> new JNaturalOrderComparator<>(true).compare(userA, userB));
    }

    /**
     * Maids holding fewer rooms of the current type come first, so they are topped up first and
     * get the larger quota; a maid with no entry counts as zero.
     */
    public TreeMap<ECleaningType, Map<Long, List<Long>>> distributeByGodMatherOrderingByLessRoom() throws Exception {
        return distributeByGodMatherWithComparator((userA, userB, userMap) -> {

            int size1 = JMapUtils.getValueOrElse(userMap, userA.getId(), new ArrayList<>()).size();
            int size2 = JMapUtils.getValueOrElse(userMap, userB.getId(), new ArrayList<>()).size();

            return Integer.compare(size1, size2);
        });
    }

    /**
     * Starts from the godmother assignment, which removes those rooms from the pool, then for each
     * type sets a quota from the service's count of that type's rooms minus excluded ones.
     * Example: 10 rooms and 3 maids give quotas 4, 3, 3 in sorted maid order; a maid already
     * holding 4 godmother rooms receives nothing yet still uses up the larger quota.
     */
    private TreeMap<ECleaningType, Map<Long, List<Long>>> distributeByGodMatherWithComparator(
            final UserDistributionComparator userDistributionComparator) throws Exception {

        TreeMap<ECleaningType, Map<Long, List<Long>>> distribution = distributeByRoomMaid();

        for (ECleaningType cleaningType : ECleaningType.values()) {
            List<Long> roomsAux = null;
            List<JRoom> tempRoomsAux = JServiceLocator.getRoomService()
                    .readByCleaningTypeWithExcludedRooms(cleaningType, excludedRooms.keySet());

            // DIRTY types count only rooms whose next cleaning is not a checkout, CHECKOUT types
            // only those whose next cleaning is one; other types count every room.
            switch (cleaningType) {
                case DIRTY_LIGHT:
                case DIRTY_HEAVY:
                    roomsAux = tempRoomsAux.stream()
                            .filter(room -> room.isNextCleaningCheckout() == false)
                            .map(room -> {
                                return room.getId();
                            })
                            .collect(Collectors.toList());
                    break;
                case CHECKOUT_LIGHT:
                case CHECKOUT_HEAVY:
                    roomsAux = tempRoomsAux.stream()
                            .filter(room -> room.isNextCleaningCheckout() == true)
                            .map(room -> {
                                return room.getId();
                            })
                            .collect(Collectors.toList());
                    break;
                default:
                    roomsAux = tempRoomsAux.stream()
                            .map(room -> {
                                return room.getId();
                            })
                            .collect(Collectors.toList());
                    break;
            }

            if (roomsAux != null && !roomsAux.isEmpty()) {

                Collections.sort(roomsAux, SORT_DESCENDING);

                // Quotas come from the service count, while the rooms actually handed out come
                // from the pool, so the two totals can differ.
                int quantity = roomsAux.size();
                int smallerAmount = quantity / roomMaids.size();
                int usersWithGreaterQuantity = quantity - (smallerAmount * roomMaids.size());
                int greaterAmount = 0;

                if (usersWithGreaterQuantity != 0) {
                    greaterAmount = smallerAmount + 1;
                }

                // Unassigned pool rooms of this type, largest id first; they are handed out from
                // the head.
                List<Long> leftRooms = new ArrayList<>();
                this.rooms.forEach((room) -> {
                    if (room.getCleaningType() == cleaningType) {
                        leftRooms.add(room.getId());
                    }
                });

                /**
                 * Sorts the room ids in descending order
                 */
                Collections.sort(leftRooms, SORT_DESCENDING);

                if (!leftRooms.isEmpty()) {

                    // Existing godmother assignments for this type, which the quota tops up rather
                    // than replaces.
                    Map<Long, List<Long>> userMap = JMapUtils.getValueOrElse(distribution, cleaningType, new TreeMap<>());
                    /**
                     * Distribution rooms among rooms maid considering its
                     * cleaning type
                     */

                    Collections.sort(roomMaids, new Comparator<JUser>() {
                        @Override
                        public int compare(JUser userA, JUser userB) {
                            return userDistributionComparator.compare(userA, userB, userMap);
                        }
                    });

                    // Walks the maids in the comparator's order, which was evaluated against
                    // userMap before this loop added anything to it.
                    for (JUser roomMaid : roomMaids) {

                        List<Long> userRooms = JMapUtils.getValueOrElse(userMap, roomMaid.getId(), new ArrayList<>());
                        int userQuantity = userRooms.size();
                        // The first usersWithGreaterQuantity maids in sorted order get the larger
                        // quota, whether or not they actually receive rooms.
                        int quantityToUser = (usersWithGreaterQuantity > 0) ? greaterAmount : smallerAmount;

                        // Adds only the shortfall; the head room is taken off both leftRooms and
                        // the pool so later steps cannot assign it again.
                        if (userQuantity < quantityToUser) {
                            for (int i = 0; i < (quantityToUser - userQuantity); i++) {
                                if (containsRoom(leftRooms.get(0))) {
                                    userRooms.add(leftRooms.get(0));
                                    removeByID(leftRooms.get(0));
                                    leftRooms.remove(0);
                                    if (leftRooms.isEmpty()) {
                                        break;
                                    }
                                }
                            }
                        }

                        if (usersWithGreaterQuantity > 0) {
                            usersWithGreaterQuantity--;
                        }

                        userMap.put(roomMaid.getId(), userRooms);
                        // Stops once this type's pool rooms run out; the remaining maids keep
                        // whatever they already had.
                        if (leftRooms.isEmpty()) {
                            break;
                        }

                    }
                    distribution.put(cleaningType, userMap);
                }
            }
        }

        /**
         * Left rooms are added to the first room maid of their cleaning type
         */
        if (!this.rooms.isEmpty()) {

            // Anything still in the pool, such as rooms beyond the quotas, is placed here; rooms
            // with a null cleaning type stay unassigned.
            for (JRoom room : this.rooms) {
                ECleaningType cleaningType = room.getCleaningType();
                if (cleaningType != null) {
                    Map<Long, List<Long>> userMap = JMapUtils.getValueOrElse(distribution, cleaningType, new TreeMap<>());
                    // The first key of the TreeMap, so the maid with the lowest user id; a type that no
                    // maid holds yet goes to the lowest user id among all the maids.
                    Long user = userMap.isEmpty() ? Collections.min(roomMaids, Comparator.comparing(JUser::getId)).getId()
                            : userMap.keySet().iterator().next();
                    List<Long> rooms = JMapUtils.getValueOrElse(userMap, user, new ArrayList<>());
                    rooms.add(room.getId());

                    userMap.put(user, rooms);
                    distribution.put(cleaningType, userMap);
                }
            }
        }

        return distribution;
    }

    /**
     * For each maid and type, collects the rooms of sections whose godmother is that maid; types
     * with no such rooms get no entry, and maids are TreeMap keys ordered by id.
     */
    private TreeMap<ECleaningType, Map<Long, List<Long>>> distributeByRoomMaid() {

        TreeMap<ECleaningType, Map<Long, List<Long>>> distribution = new TreeMap<>();

        for (JUser roomMaid : roomMaids) {
            for (ECleaningType cleaningType : ECleaningType.values()) {

                List<Long> rooms = getByGodmotherAndCleaningType(roomMaid.getId(), cleaningType);

                if (!rooms.isEmpty()) {
                    Map<Long, List<Long>> userMap = JMapUtils.getValueOrElse(distribution, cleaningType, new TreeMap<>());
                    userMap.put(roomMaid.getId(), rooms);
                    distribution.put(cleaningType, userMap);
                }
            }
        }

        return distribution;
    }

    /**
     * Three-argument comparator so the maid ordering can depend on the rooms each maid already
     * holds for the cleaning type being distributed.
     */
    private interface UserDistributionComparator {

        int compare(JUser user1, JUser user2, Map<Long, List<Long>> userMap);
    }
}
