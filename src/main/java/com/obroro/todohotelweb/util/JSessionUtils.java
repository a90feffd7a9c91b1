/*
 * Names the session attributes that hold an in-progress room distribution (selected maids,
 * excluded rooms, chosen distribution type, the computed distribution and a cleaning type counter)
 * and clears them from a session so a new distribution starts from scratch.
 */
package com.obroro.todohotelweb.util;

import javax.servlet.http.HttpSession;

public class JSessionUtils {

    public static final String EXCLUDED_ROOMS_CONVENCIONAL_FORMAT = "excludedRoomsConvencionalFormat";
    public static final String DISTRIBUTION = "distribution";
    public static final String LIST_ROOM_MAID_ID = "listRoomMaidId";
    public static final String LIST_ROOM_MAID = "listRoomMaid";
    public static final String TYPE_DISTRIBUTION = "typeDistributionSelected";
    public static final String CLEANING_TYPE_COUNTER = "cleaningTypeCounter";

    /**
     * Can be called on any session, whether or not a distribution is stored, since removing an
     * absent attribute does nothing.
     */
    public static void cleanDistributionOfSession(HttpSession session) {

        session.setAttribute(CLEANING_TYPE_COUNTER, null);
        session.removeAttribute(CLEANING_TYPE_COUNTER);

        session.setAttribute(LIST_ROOM_MAID, null);
        session.removeAttribute(LIST_ROOM_MAID_ID);

        session.setAttribute(LIST_ROOM_MAID_ID, null);
        session.removeAttribute(LIST_ROOM_MAID_ID);

        session.setAttribute(DISTRIBUTION, null);
        session.removeAttribute(DISTRIBUTION);

        session.setAttribute(TYPE_DISTRIBUTION, null);
        session.removeAttribute(TYPE_DISTRIBUTION);

        session.setAttribute(EXCLUDED_ROOMS_CONVENCIONAL_FORMAT, null);
        session.removeAttribute(EXCLUDED_ROOMS_CONVENCIONAL_FORMAT);

    }
}
