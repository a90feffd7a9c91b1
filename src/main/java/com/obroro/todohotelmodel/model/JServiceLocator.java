/*
 * Holds one instance of each service in static final fields and returns it from a matching static
 * getter, so every caller shares the same object and any state it keeps. All fields, including
 * those declared between getters, are built during class initialization in source order, before
 * the first getter call from another class returns. Each service is thus constructed once per
 * class loading; getLogService is the exception and builds a new object on every call.
 */
package com.obroro.todohotelmodel.model;

import com.obroro.todohotelmodel.model.service.JAlertService;
import com.obroro.todohotelmodel.model.service.JAppointedStatusService;
import com.obroro.todohotelmodel.model.service.JArrangementTypeService;
import com.obroro.todohotelmodel.model.service.JCleaningChecklistService;
import com.obroro.todohotelmodel.model.service.JCleaningTicketService;
import com.obroro.todohotelmodel.model.service.JClothesChecklistService;
import com.obroro.todohotelmodel.model.service.JDistributionService;
import com.obroro.todohotelmodel.model.service.JEventTrackerService;
import com.obroro.todohotelmodel.model.service.JExitRouteTicketService;
import com.obroro.todohotelmodel.model.service.JHotelPreferencesService;
import com.obroro.todohotelmodel.model.service.JHotelSectionService;
import com.obroro.todohotelmodel.model.service.JHotelUnitService;
import com.obroro.todohotelmodel.model.service.JInspectionRegisterService;
import com.obroro.todohotelmodel.model.service.JJWTService;
import com.obroro.todohotelmodel.model.service.JMessageService;
import com.obroro.todohotelmodel.model.service.JMinibarChecklistService;
import com.obroro.todohotelmodel.model.service.JOccupationService;
import com.obroro.todohotelmodel.model.service.JPropertyService;
import com.obroro.todohotelmodel.model.service.JRoleService;
import com.obroro.todohotelmodel.model.service.JRoomEventService;
import com.obroro.todohotelmodel.model.service.JRoomService;
import com.obroro.todohotelmodel.model.service.JRoomTransferService;
import com.obroro.todohotelmodel.model.service.JRoomTypeService;
import com.obroro.todohotelmodel.model.service.JUserService;
import com.obroro.todohotelmodel.model.service.JAccessLogService;
import com.obroro.todohotelmodel.model.service.JBackupService;
import com.obroro.todohotelmodel.model.service.JDeviceService;
import com.obroro.todohotelmodel.model.service.JLogService;
import com.obroro.todohotelmodel.model.service.JCleaningChecklistTicketService;
import com.obroro.todohotelmodel.model.service.JClothesTicketService;
import com.obroro.todohotelmodel.model.service.JClothesTotalAjustmentService;
import com.obroro.todohotelmodel.model.service.JMinibarTicketService;
import com.obroro.todohotelmodel.model.service.JDiscrepancyService;
import com.obroro.todohotelmodel.model.service.JLostAndFoundService;

/**
 * Um serviço de cada tipo para todo o programa.
 */
public final class JServiceLocator {

    /**
     * If any constructor in these fields throws, class initialization fails: the first getter call
     * raises ExceptionInInitializerError and later calls raise NoClassDefFoundError.
     */
    private static final JUserService USER_SERVICE = new JUserService();
    private static final JRoleService ROLE_SERVICE = new JRoleService();
    private static final JHotelUnitService HOTEL_UNIT_SERVICE = new JHotelUnitService();
    /**
     * JFirebase and JSendRoomStatusThread call readAllProperties on this shared instance for every
     * message they send.
     */
    private static final JPropertyService PROPERTY_SERVICE = new JPropertyService();
    private static final JAlertService ALERT_SERVICE = new JAlertService();
    private static final JCleaningTicketService CLEANING_TICKET_SERVICE = new JCleaningTicketService();
    private static final JMessageService MESSAGE_SERVICE = new JMessageService();
    private static final JEventTrackerService EVENT_TRACKER_SERVICE = new JEventTrackerService();
    private static final JJWTService JWT_SERVICE = new JJWTService();

    /**
     * No instances: all state is static and shared by the whole process.
     */
    private JServiceLocator() {
    }

    /**
     * The same object on every call; JFirebase asks it for the room-maid users by criteria.
     */
    public static JUserService getUserService() {
        return USER_SERVICE;
    }

    public static JRoleService getRoleService() {
        return ROLE_SERVICE;
    }

    public static JHotelUnitService getHotelUnitService() {
        return HOTEL_UNIT_SERVICE;
    }

    public static JPropertyService getPropertyService() {
        return PROPERTY_SERVICE;
    }

    public static JAlertService getAlertService() {
        return ALERT_SERVICE;
    }

    public static JCleaningTicketService getCleaningTicketService() {
        return CLEANING_TICKET_SERVICE;
    }

    public static JMessageService getMessageService() {
        return MESSAGE_SERVICE;
    }

    public static JEventTrackerService getEventTrackerService() {
        return EVENT_TRACKER_SERVICE;
    }

    public static JJWTService getJWTService() {
        return JWT_SERVICE;
    }

    /**
     * Declared after the getters above, but still assigned during class initialization, before any
     * outside getter call; a service constructor that calls a getter here for a field declared
     * further down gets null.
     */
    private static final JRoomService ROOM_SERVICE = new JRoomService();
    private static final JRoomTypeService ROOM_TYPE_SERVICE = new JRoomTypeService();
    private static final JHotelSectionService HOTEL_SECTION_SERVICE = new JHotelSectionService();
    private static final JAppointedStatusService APPOINTED_STATUS_SERVICE = new JAppointedStatusService();

    public static JRoomService getRoomService() {
        return ROOM_SERVICE;
    }

    public static JRoomTypeService getRoomTypeService() {
        return ROOM_TYPE_SERVICE;
    }

    public static JHotelSectionService getHotelSectionService() {
        return HOTEL_SECTION_SERVICE;
    }

    public static JAppointedStatusService getAppointedStatusService() {
        return APPOINTED_STATUS_SERVICE;
    }

    /**
     * Same rule: built once at class initialization and shared by every caller.
     */
    private static final JHotelPreferencesService HOTEL_PREFERENCES_SERVICE = new JHotelPreferencesService();

    public static JHotelPreferencesService getHotelPreferencesService() {
        return HOTEL_PREFERENCES_SERVICE;
    }

    /**
     * Four more shared instances; their relative order matters only to constructors that call back
     * into this class.
     */
    private static final JCleaningChecklistService CLEANING_CHECKLIST_SERVICE = new JCleaningChecklistService();
    private static final JClothesChecklistService CLOTHES_CHECKLIST_SERVICE = new JClothesChecklistService();
    private static final JMinibarChecklistService MINIBAR_CHECKLIST_SERVICE = new JMinibarChecklistService();
    private static final JArrangementTypeService ARRANGEMENT_TYPE_SERVICE = new JArrangementTypeService();

    public static JCleaningChecklistService getCleaningChecklistService() {
        return CLEANING_CHECKLIST_SERVICE;
    }

    public static JClothesChecklistService getClothesChecklistService() {
        return CLOTHES_CHECKLIST_SERVICE;
    }

    public static JMinibarChecklistService getMinibarChecklistService() {
        return MINIBAR_CHECKLIST_SERVICE;
    }

    public static JArrangementTypeService getArrangementTypeService() {
        return ARRANGEMENT_TYPE_SERVICE;
    }

    /**
     * Assigned before any outside getter call despite its place in the file.
     */
    private static final JRoomEventService ROOM_EVENT_SERVICE = new JRoomEventService();

    public static JRoomEventService getRoomEventService() {
        return ROOM_EVENT_SERVICE;
    }

    /**
     * Shared instances, built once during class initialization.
     */
    private static final JExitRouteTicketService EXIT_ROUTE_TICKET_SERVICE = new JExitRouteTicketService();
    private static final JInspectionRegisterService INSPECTION_REGISTER_SERVICE = new JInspectionRegisterService();
    private static final JDistributionService DISTRIBUTION_SERVICE = new JDistributionService();

    public static JExitRouteTicketService getExitRouteTicketService() {
        return EXIT_ROUTE_TICKET_SERVICE;
    }

    public static JInspectionRegisterService getInspectionRegisterService() {
        return INSPECTION_REGISTER_SERVICE;
    }

    public static JDistributionService getDistributionService() {
        return DISTRIBUTION_SERVICE;
    }

    /**
     * Shared instances; the getters below never create new objects.
     */
    private static final JCleaningChecklistTicketService CLEANING_CHECKLIST_TICKET_SERVICE = new JCleaningChecklistTicketService();
    private static final JClothesTicketService CLOTHES_TICKET_SERVICE = new JClothesTicketService();
    private static final JClothesTotalAjustmentService CLOTHES_TOTAL_AJUSTMENT_SERVICE = new JClothesTotalAjustmentService();
    private static final JMinibarTicketService MINIBAR_TICKET_SERVICE = new JMinibarTicketService();
    private static final JDiscrepancyService DISCREPANCY_SERVICE = new JDiscrepancyService();
    private static final JLostAndFoundService LOST_AND_FOUND_SERVICE = new JLostAndFoundService();

    public static JCleaningChecklistTicketService getCleaningChecklistTicketService() {
        return CLEANING_CHECKLIST_TICKET_SERVICE;
    }

    public static JClothesTicketService getClothesTicketService() {
        return CLOTHES_TICKET_SERVICE;
    }

    public static JClothesTotalAjustmentService getClothesTotalAjustmentService() {
        return CLOTHES_TOTAL_AJUSTMENT_SERVICE;
    }

    public static JMinibarTicketService getMinibarTicketService() {
        return MINIBAR_TICKET_SERVICE;
    }

    public static JDiscrepancyService getDiscrepancyService() {
        return DISCREPANCY_SERVICE;
    }

    public static JLostAndFoundService getLostAndFoundService() {
        return LOST_AND_FOUND_SERVICE;
    }

    /**
     * Shared instances, built once during class initialization.
     */
    private static final JOccupationService OCCUPATION_SERVICE = new JOccupationService();
    private static final JRoomTransferService ROOM_TRANSFER_SERVICE = new JRoomTransferService();

    public static JOccupationService getOccupationService() {
        return OCCUPATION_SERVICE;
    }

    public static JRoomTransferService getRoomTransferService() {
        return ROOM_TRANSFER_SERVICE;
    }

    /**
     * The last fields assigned, so a constructor of any earlier field that calls these getters
     * gets null.
     */
    private static final JBackupService BACKUP_SERVICE = new JBackupService();
    private static final JAccessLogService ACCESS_LOG_SERVICE = new JAccessLogService();
    private static final JDeviceService DEVICE_SERVICE = new JDeviceService();

    public static JBackupService getBackupService() {
        return BACKUP_SERVICE;
    }

    /** Serviço dos arquivos de log da pasta dada. */
    public static JLogService getLogService(String dir) {
        // Not cached: each call builds a new JLogService for dir, so two calls with the same
        // folder give distinct objects, and dir is passed on unchecked.
        return new JLogService(dir);
    }

    public static JAccessLogService getAccessLogService() {
        return ACCESS_LOG_SERVICE;
    }

    public static JDeviceService getDeviceService() {
        return DEVICE_SERVICE;
    }
}
