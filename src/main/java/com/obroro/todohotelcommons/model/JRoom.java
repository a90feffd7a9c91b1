/*
 * Holds a room's registry data, its current cleaning and occupancy status, the settings for its
 * next cleaning and the current guest's stay. Most members are plain getters and setters. The two
 * pretty getters format the stay dates with Joda-Time, and isInGoalCleaning checks a ticket's time
 * against the room type's goals. A new instance starts clean, vacant and active, with ARRANGEMENT
 * as the next cleaning type.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Quarto do hotel: o status de limpeza e o de ocupação (roomStatus) são os atuais.
 */
public class JRoom extends JEntity {

    private String number;
    /**
     * The room type also supplies the time goals read by isInGoalCleaning, and while it is null no
     * ticket counts as in goal.
     */
    private JRoomType roomType;
    private JHotelSection hotelSection;
    // Um quarto novo no cadastro começa limpo e vago.
    private ERoomCleaningStatus cleaningStatus = ERoomCleaningStatus.CLEAN;
    /**
     * JRoomEvent copies this field and cleaningStatus when an event is built from the room.
     */
    private EOccupationStatus roomStatus = EOccupationStatus.VACANT;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public JRoomType getRoomType() {
        return roomType;
    }

    public void setRoomType(JRoomType roomType) {
        this.roomType = roomType;
    }

    public JHotelSection getHotelSection() {
        return hotelSection;
    }

    public void setHotelSection(JHotelSection hotelSection) {
        this.hotelSection = hotelSection;
    }

    public ERoomCleaningStatus getCleaningStatus() {
        return cleaningStatus;
    }

    public void setCleaningStatus(ERoomCleaningStatus cleaningStatus) {
        this.cleaningStatus = cleaningStatus;
    }

    public EOccupationStatus getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(EOccupationStatus roomStatus) {
        this.roomStatus = roomStatus;
    }

    /** Falso para o quarto excluído no cadastro, que pode ser reativado. */
    private Boolean active = Boolean.TRUE;

    /**
     * This getter is boxed, so setActive(null) is accepted and getActive then returns null.
     */
    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    // Tipo da próxima limpeza e se ela será de checkout (checkout previsto)
    private ECleaningType cleaningType = ECleaningType.ARRANGEMENT;
    /**
     * This flag is primitive, so a new room does not expect a checkout cleaning until it is set.
     */
    private boolean nextCleaningCheckout;

    public ECleaningType getCleaningType() {
        return cleaningType;
    }

    public void setCleaningType(ECleaningType cleaningType) {
        this.cleaningType = cleaningType;
    }

    public boolean isNextCleaningCheckout() {
        return nextCleaningCheckout;
    }

    public void setNextCleaningCheckout(boolean nextCleaningCheckout) {
        this.nextCleaningCheckout = nextCleaningCheckout;
    }

    // Hóspede (datas em milissegundos, 0 sem data), observação e próximas arrumações (ids dos tipos)
    private String guestName;
    private String guestLastName;
    /**
     * JRoomTransfer copies both dates straight from the room the guest moves into.
     */
    private long checkInDate;
    private long checkOutDate;
    private String extraInformation;
    /**
     * The list starts empty, and the setter stores the given list itself, including null.
     */
    private List<Long> nextCleaningType = new ArrayList<>();
    /** Status apontado na última limpeza do quarto. */
    private JAppointedStatus lastAppointedStatus;
    /** Texto de quando foi o check-in, preenchido pelo quadro de status. */
    private String whenCheckin;

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public String getGuestLastName() {
        return guestLastName;
    }

    public void setGuestLastName(String guestLastName) {
        this.guestLastName = guestLastName;
    }

    public long getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(long checkInDate) {
        this.checkInDate = checkInDate;
    }

    public long getCheckOutDate() {
        return checkOutDate;
    }

    public void setCheckOutDate(long checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    /** dd/MM/yyyy, ou "-" sem data. */
    public String getCheckInDatePretty() {
        // The DateTime uses the JVM default time zone, so the printed day depends on it; for
        // example, 86,400,000 ms prints as 02/01/1970 in UTC.
        return checkInDate == 0 ? "-" : new DateTime(checkInDate).toString("dd/MM/yyyy");
    }

    public String getCheckOutDatePretty() {
        // Follows the same rule as the check-in version: 0 gives "-", and any other value is
        // formatted as dd/MM/yyyy in the default time zone.
        return checkOutDate == 0 ? "-" : new DateTime(checkOutDate).toString("dd/MM/yyyy");
    }

    public String getExtraInformation() {
        return extraInformation;
    }

    public void setExtraInformation(String extraInformation) {
        this.extraInformation = extraInformation;
    }

    public List<Long> getNextCleaningType() {
        return nextCleaningType;
    }

    public void setNextCleaningType(List<Long> nextCleaningType) {
        this.nextCleaningType = nextCleaningType;
    }

    public JAppointedStatus getLastAppointedStatus() {
        return lastAppointedStatus;
    }

    public void setLastAppointedStatus(JAppointedStatus lastAppointedStatus) {
        this.lastAppointedStatus = lastAppointedStatus;
    }

    public String getWhenCheckin() {
        return whenCheckin;
    }

    public void setWhenCheckin(String whenCheckin) {
        this.whenCheckin = whenCheckin;
    }

    /** Se o tempo do ticket ficou dentro da meta do tipo do quarto (a de checkout, com checkout previsto). */
    public boolean isInGoalCleaning(JCleaningTicket ticket) {
        // Example: with a cleaning goal of 1,800,000 and a checkout goal of 2,700,000, a ticket
        // time of 2,000,000 is in goal only when isHasProvidedCheckout is true, and a time equal
        // to the goal also counts. The ticket's own flag picks the goal, not nextCleaningCheckout,
        // and a null ticket throws NullPointerException.
        return roomType != null && ticket.getTime() <= (ticket.isHasProvidedCheckout() ? roomType.getCheckoutCleaningTimeGoal() : roomType.getCleaningTimeGoal());
    }
}
