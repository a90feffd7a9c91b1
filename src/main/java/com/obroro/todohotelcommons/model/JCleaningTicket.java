/*
 * Cleaning ticket entity that links a room, a maid and statuses, and keeps timestamps, spent time
 * and balance in milliseconds. configureExportAttributes turns these values into display texts; it
 * writes them into the ticket passed to it, which need not be this one. excludeFromDistribution
 * builds an already finished ticket from a room's current state. getClone gives a shallow copy
 * that shares the room, the user and the appointed status.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;

import org.joda.time.DateTime;

/**
 * Ticket de limpeza de um quarto por uma camareira. Datas, tempo de limpeza e saldo em
 * milissegundos; o saldo é a meta do tipo de quarto menos o tempo gasto.
 */
public class JCleaningTicket extends JEntity implements Cloneable {

    private JRoom room;
    private JUser user;
    private ECleaningStatus cleaningStatus;
    private ECleaningType cleaningType;
    private JAppointedStatus appointedStatus;
    private Long createdTime;
    /**
     * dateStart and dateFinish are nullable; configureExportAttributes shows a null as empty text.
     */
    private Long dateStart;
    private Long dateFinish;
    /**
     * time and balance are primitive longs, so a ticket that was never timed reads 0, shown as
     * 00:00:00.
     */
    private long time;
    private long balance;
    /**
     * excludeFromDistribution copies this from the room's isNextCleaningCheckout.
     */
    private boolean hasProvidedCheckout;
    /**
     * A Boolean, so a setter can store null. isInspection reads null as false, while getInspection
     * returns it unchanged.
     */
    private Boolean inspection = Boolean.FALSE;
    private boolean done;

    // Textos para telas e relatórios, preenchidos por configureExportAttributes
    private String timeStartPretty;
    /**
     * These texts have no setters. They stay null until configureExportAttributes writes them.
     */
    private String timeFinishPretty;
    private String timeCalculatedPretty;
    private String balancePretty;

    /** Preenche os textos do ticket dado: horas de início e fim (HH:mm), tempo e saldo (HH:mm:ss). */
    public void configureExportAttributes(JCleaningTicket ticket) {
        // A null start or finish becomes empty text instead of a clock time. Joda's DateTime(long)
        // formats the time in the JVM default time zone.
        ticket.timeStartPretty = ticket.dateStart == null ? "" : new DateTime(ticket.dateStart).toString("HH:mm");
        ticket.timeFinishPretty = ticket.dateFinish == null ? "" : new DateTime(ticket.dateFinish).toString("HH:mm");
        // Time and balance go through duration(), which allows values over 24 hours and negative
        // values.
        ticket.timeCalculatedPretty = duration(ticket.time);
        ticket.balancePretty = duration(ticket.balance);
    }

    private static String duration(long millis) {
        // Works on the absolute value and adds the sign afterwards, so -3,723,000 ms gives
        // -01:02:03. Milliseconds under a second are dropped, and hours have no cap, so 90,000,000
        // ms gives 25:00:00.
        long seconds = Math.abs(millis) / 1000;
        return (millis < 0 ? "-" : "") + String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public JRoom getRoom() {
        return room;
    }

    public void setRoom(JRoom room) {
        this.room = room;
    }

    public JUser getUser() {
        return user;
    }

    public void setUser(JUser user) {
        this.user = user;
    }

    public ECleaningStatus getCleaningStatus() {
        return cleaningStatus;
    }

    public void setCleaningStatus(ECleaningStatus cleaningStatus) {
        this.cleaningStatus = cleaningStatus;
    }

    public ECleaningType getCleaningType() {
        return cleaningType;
    }

    public void setCleaningType(ECleaningType cleaningType) {
        this.cleaningType = cleaningType;
    }

    public JAppointedStatus getAppointedStatus() {
        return appointedStatus;
    }

    public void setAppointedStatus(JAppointedStatus appointedStatus) {
        this.appointedStatus = appointedStatus;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public Long getDateStart() {
        return dateStart;
    }

    public void setDateStart(Long dateStart) {
        this.dateStart = dateStart;
    }

    public Long getDateFinish() {
        return dateFinish;
    }

    public void setDateFinish(Long dateFinish) {
        this.dateFinish = dateFinish;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public boolean isHasProvidedCheckout() {
        return hasProvidedCheckout;
    }

    public void setHasProvidedCheckout(boolean hasProvidedCheckout) {
        this.hasProvidedCheckout = hasProvidedCheckout;
    }

    public Boolean getInspection() {
        return inspection;
    }

    public void setInspection(Boolean inspection) {
        this.inspection = inspection;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public String getTimeStartPretty() {
        return timeStartPretty;
    }

    public String getTimeFinishPretty() {
        return timeFinishPretty;
    }

    public String getTimeCalculatedPretty() {
        return timeCalculatedPretty;
    }

    public String getBalancePretty() {
        return balancePretty;
    }

    private JUser responsibleRelease;

    public JUser getResponsibleRelease() {
        return responsibleRelease;
    }

    public void setResponsibleRelease(JUser responsibleRelease) {
        this.responsibleRelease = responsibleRelease;
    }

    /**
     * Null-safe reading of inspection: only TRUE gives true.
     */
    public boolean isInspection() {
        return Boolean.TRUE.equals(inspection);
    }

    /** Cópia rasa: quarto, usuário e status apontado são os mesmos objetos. */
    public JCleaningTicket getClone() {
        try {
            // Object.clone copies every field, including the id and the Pretty texts. The copy
            // therefore equals the original under JEntity equality until its id changes.
            return (JCleaningTicket) clone();
        } catch (CloneNotSupportedException ex) {
            // Cannot happen while the class implements Cloneable. The checked exception is wrapped
            // so callers need no throws clause.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Ticket de um quarto excluído da distribuição: já concluído agora, em nome do responsável
     * pela distribuição, com o status apontado escolhido.
     */
    public static JCleaningTicket excludeFromDistribution(JUser user, JRoom room, JAppointedStatus appointedStatus) {
        // room must not be null, because its getters are called at once.
        JCleaningTicket ticket = new JCleaningTicket();
        ticket.room = room;
        ticket.user = user;
        // The ticket is created finished: status COMPLETED and done set to true.
        ticket.cleaningStatus = ECleaningStatus.COMPLETED;
        // The cleaning type and the checkout flag are copied from the room now, so later changes
        // to the room do not reach this ticket.
        ticket.cleaningType = room.getCleaningType();
        ticket.hasProvidedCheckout = room.isNextCleaningCheckout();
        ticket.appointedStatus = appointedStatus;
        // One clock reading serves as creation, start and finish, so the ticket has zero duration,
        // and time and balance stay 0.
        ticket.createdTime = System.currentTimeMillis();
        ticket.dateStart = ticket.createdTime;
        ticket.dateFinish = ticket.createdTime;
        ticket.done = true;
        return ticket;
    }

    /** Status de limpeza e ocupação do quarto quando o ticket foi criado. */
    private ERoomCleaningStatus roomCleaningStatus;
    /**
     * Plain fields that are not read from room, so they keep the room's state at creation even
     * after the room changes.
     */
    private EOccupationStatus roomOccupationStatus;
    /** Sinal Wi-Fi no quarto em dBm, gravado pelo aparelho da camareira; positivo é sem leitura. */
    private int wifiSignalLevel;

    public ERoomCleaningStatus getRoomCleaningStatus() {
        return roomCleaningStatus;
    }

    public void setRoomCleaningStatus(ERoomCleaningStatus roomCleaningStatus) {
        this.roomCleaningStatus = roomCleaningStatus;
    }

    public EOccupationStatus getRoomOccupationStatus() {
        return roomOccupationStatus;
    }

    public void setRoomOccupationStatus(EOccupationStatus roomOccupationStatus) {
        this.roomOccupationStatus = roomOccupationStatus;
    }

    public int getWifiSignalLevel() {
        return wifiSignalLevel;
    }

    public void setWifiSignalLevel(int wifiSignalLevel) {
        this.wifiSignalLevel = wifiSignalLevel;
    }

    // A anotação da camareira e a observação da governança sobre ela
    private String note;
    private String observation;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }
}
