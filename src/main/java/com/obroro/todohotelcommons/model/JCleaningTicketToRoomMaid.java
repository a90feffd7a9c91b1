/*
 * Per-maid daily totals for a report. The counts are primitive longs, so unset counts read 0. It
 * does not extend JEntity and has no id.
 */
package com.obroro.todohotelcommons.model;

/**
 * Totais dos tickets de uma camareira em um dia: distribuídos com o quarto limpo ou sujo, limpezas
 * feitas, não classificados (não concluídos) e o tempo gasto em milissegundos.
 */
public class JCleaningTicketToRoomMaid {

    private JUser user;
    /**
     * A long in milliseconds for the day of the totals, 0 when unset.
     */
    private long createdTime;
    /**
     * Clean and dirty distributed counts split the maid's tickets by the room's state when they
     * were handed out.
     */
    private long cleanDistributedAmount;
    private long dirtyDistributedAmount;
    private long doneAmount;
    /**
     * Counts tickets that were not concluded, separately from doneAmount.
     */
    private long notClassifiedAmount;
    /**
     * Time in milliseconds; for example, one and a half hours is 5,400,000.
     */
    private long timeSpent;

    public JUser getUser() {
        return user;
    }

    public void setUser(JUser user) {
        this.user = user;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getCleanDistributedAmount() {
        return cleanDistributedAmount;
    }

    public void setCleanDistributedAmount(long cleanDistributedAmount) {
        this.cleanDistributedAmount = cleanDistributedAmount;
    }

    public long getDirtyDistributedAmount() {
        return dirtyDistributedAmount;
    }

    public void setDirtyDistributedAmount(long dirtyDistributedAmount) {
        this.dirtyDistributedAmount = dirtyDistributedAmount;
    }

    public long getDoneAmount() {
        return doneAmount;
    }

    public void setDoneAmount(long doneAmount) {
        this.doneAmount = doneAmount;
    }

    public long getNotClassifiedAmount() {
        return notClassifiedAmount;
    }

    public void setNotClassifiedAmount(long notClassifiedAmount) {
        this.notClassifiedAmount = notClassifiedAmount;
    }

    public long getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }
}
