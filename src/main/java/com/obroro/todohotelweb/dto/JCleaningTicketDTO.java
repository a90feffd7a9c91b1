/*
 * Holds one finished cleaning as a row of the dashboard list, with most values already turned into
 * display text. Only userId, cleaningTimeStopLong and cleaningTimeResult keep a non-text type.
 * There is no logic, only getter and setter pairs.
 */
package com.obroro.todohotelweb.dto;

/**
 * Limpeza concluída como a lista do dashboard a mostra (JSON de /dashboard/info/rt).
 */
public class JCleaningTicketDTO {

    private Long userId;
    private String userName;
    private String roomNumber;
    /**
     * Start and stop times are held as text, already formatted.
     */
    private String cleaningTimeStart;
    private String cleaningTimeStop;
    /**
     * The same stop time as the text field, but as a number, which can be compared and ordered.
     */
    private Long cleaningTimeStopLong;
    /**
     * The computed cleaning duration, also as text.
     */
    private String cleaningTimeCalculated;
    private String appointedStatus;
    /**
     * Text, not a number, unlike the user's numeric balance in the model.
     */
    private String balance;
    /**
     * A primitive, so it is false until it is set.
     */
    private boolean cleaningTimeResult;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getCleaningTimeStart() {
        return cleaningTimeStart;
    }

    public void setCleaningTimeStart(String cleaningTimeStart) {
        this.cleaningTimeStart = cleaningTimeStart;
    }

    public String getCleaningTimeStop() {
        return cleaningTimeStop;
    }

    public void setCleaningTimeStop(String cleaningTimeStop) {
        this.cleaningTimeStop = cleaningTimeStop;
    }

    public Long getCleaningTimeStopLong() {
        return cleaningTimeStopLong;
    }

    public void setCleaningTimeStopLong(Long cleaningTimeStopLong) {
        this.cleaningTimeStopLong = cleaningTimeStopLong;
    }

    public String getCleaningTimeCalculated() {
        return cleaningTimeCalculated;
    }

    public void setCleaningTimeCalculated(String cleaningTimeCalculated) {
        this.cleaningTimeCalculated = cleaningTimeCalculated;
    }

    public String getAppointedStatus() {
        return appointedStatus;
    }

    public void setAppointedStatus(String appointedStatus) {
        this.appointedStatus = appointedStatus;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Named with "is" as a boolean getter, so the bean property is cleaningTimeResult.
     */
    public boolean isCleaningTimeResult() {
        return cleaningTimeResult;
    }

    public void setCleaningTimeResult(boolean cleaningTimeResult) {
        this.cleaningTimeResult = cleaningTimeResult;
    }
}
