/*
 * The numbers and list that the dashboard receives in one response. All counters are ints that
 * start at 0 and are filled in by whoever builds the object. The done list starts empty.
 */
package com.obroro.todohotelweb.entity;

import com.obroro.todohotelweb.dto.JCleaningTicketDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Totais do dia e limpezas concluídas, devolvidos como JSON por /dashboard/info/rt.
 */
public class JDashboardInfo {

    /**
     * Each total is set from outside; none is computed from the others or from the list.
     */
    private int totalBlocked;
    private int totalClean;
    private int totalVerified;
    private int totalInProgress;
    private int totalWaiting;
    private int totalPending;
    private int totalWaitingRelease;
    /**
     * The two without... counters, like the totals, are stored values with no logic here.
     */
    private int withoutPendingData;
    private int withoutVerifiedData;
    /**
     * Starts as an empty list, so the getter gives no null unless null is passed to the setter.
     */
    private List<JCleaningTicketDTO> listCleaningTicketDone = new ArrayList<>();

    public int getTotalBlocked() {
        return totalBlocked;
    }

    public void setTotalBlocked(int totalBlocked) {
        this.totalBlocked = totalBlocked;
    }

    public int getTotalClean() {
        return totalClean;
    }

    public void setTotalClean(int totalClean) {
        this.totalClean = totalClean;
    }

    public int getTotalVerified() {
        return totalVerified;
    }

    public void setTotalVerified(int totalVerified) {
        this.totalVerified = totalVerified;
    }

    public int getTotalInProgress() {
        return totalInProgress;
    }

    public void setTotalInProgress(int totalInProgress) {
        this.totalInProgress = totalInProgress;
    }

    public int getTotalWaiting() {
        return totalWaiting;
    }

    public void setTotalWaiting(int totalWaiting) {
        this.totalWaiting = totalWaiting;
    }

    public int getTotalPending() {
        return totalPending;
    }

    public void setTotalPending(int totalPending) {
        this.totalPending = totalPending;
    }

    public int getTotalWaitingRelease() {
        return totalWaitingRelease;
    }

    public void setTotalWaitingRelease(int totalWaitingRelease) {
        this.totalWaitingRelease = totalWaitingRelease;
    }

    public int getWithoutPendingData() {
        return withoutPendingData;
    }

    public void setWithoutPendingData(int withoutPendingData) {
        this.withoutPendingData = withoutPendingData;
    }

    public int getWithoutVerifiedData() {
        return withoutVerifiedData;
    }

    public void setWithoutVerifiedData(int withoutVerifiedData) {
        this.withoutVerifiedData = withoutVerifiedData;
    }

    /**
     * Returns the list itself, so adding to it changes this object.
     */
    public List<JCleaningTicketDTO> getListCleaningTicketDone() {
        return listCleaningTicketDone;
    }

    /**
     * Keeps the reference given, without copying it.
     */
    public void setListCleaningTicketDone(List<JCleaningTicketDTO> listCleaningTicketDone) {
        this.listCleaningTicketDone = listCleaningTicketDone;
    }
}
