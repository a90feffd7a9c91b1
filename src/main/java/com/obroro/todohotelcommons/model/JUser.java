/*
 * Represents a system user with login data, a role, a hotel unit and permission flags, plus
 * working totals that report code fills per room maid. Instances are ordered by name and then id
 * through compareTo, print as their name, and can be cloned so each copy accumulates its own
 * totals by cleaning type. The derived getters getTotalAverage and getBalanceTimeSpent recompute
 * averages from the stored totals on every call.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.ECleaningType;

import java.util.HashMap;
import java.util.Map;

public class JUser extends JEntity implements Comparable<JUser>, Cloneable {

    private String name;
    private String login;
    private String password;
    private JRole role;
    private JHotelUnit hotelUnit;
    /**
     * The map starts as an empty HashMap; setPermissionMap replaces the reference, and clone
     * shares the map with the copy.
     */
    private Map<String, Boolean> permissionMap = new HashMap<>();
    private Long balance;
    private String deviceToken;

    public JUser() {
    }

    public JUser(Long id) {
        // id is inherited from JEntity, and only it is set here, leaving name and the other fields
        // null or zero.
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public JRole getRole() {
        return role;
    }

    public void setRole(JRole role) {
        this.role = role;
    }

    public JHotelUnit getHotelUnit() {
        return hotelUnit;
    }

    public void setHotelUnit(JHotelUnit hotelUnit) {
        this.hotelUnit = hotelUnit;
    }

    public Map<String, Boolean> getPermissionMap() {
        return permissionMap;
    }

    public void setPermissionMap(Map<String, Boolean> permissionMap) {
        this.permissionMap = permissionMap;
    }

    public Long getBalance() {
        return balance;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    // A distribuição guarda usuários em mapas ordenados
    /** Ordem pelo nome, sem diferenciar maiúsculas, e pelo id entre nomes iguais. */
    @Override
    public int compareTo(JUser other) {
        // A null name throws NullPointerException inside CASE_INSENSITIVE_ORDER, so both users
        // need a name; "abc" and "ABC" tie here and fall through to the id.
        int byName = String.CASE_INSENSITIVE_ORDER.compare(name, other.name);
        // Ties on name are broken by id so that two distinct users with the same name don't
        // compare as equal in a sorted map and overwrite each other.
        return byName != 0 ? byName : Long.compare(id, other.id);
    }

    @Override
    public String toString() {
        // Returns the name itself, so this returns null when no name has been set.
        return name;
    }

    // Totais dos relatórios de produtividade, tempo e limpezas por camareira, somados pelos controladores
    private long totalInGoalCleaning;
    /**
     * The in-goal and out-of-goal counts are kept as separate longs, and no ratio between them is
     * derived in this class.
     */
    private long totalOutGoalCleaning;
    /**
     * These Integer counters start at 0 rather than null so the averages below can unbox them.
     */
    private Integer totalCleanDistributedAmountForThisUser = 0;
    private Integer totalDirtyDistributedAmountForThisUser = 0;
    private Integer totalDoneAmountForThisUser = 0;
    private Integer totalNotClassifiedAmountForThisUser = 0;
    /**
     * Number of days worked; a value of 0 makes getTotalAverage return 0.0.
     */
    private int totalDaysAmount;
    private long totalTimeSpent;
    private long totalInterval;
    private long totalPause;
    /**
     * Counts per cleaning type. There is no setter, so callers update the returned map in place,
     * and clone gives each copy a map of its own.
     */
    private Map<ECleaningType, Long> totalByCleaningType = new HashMap<>();
    private Long mTotalDistribution = 0L;

    public long getTotalInGoalCleaning() {
        return totalInGoalCleaning;
    }

    public void setTotalInGoalCleaning(long totalInGoalCleaning) {
        this.totalInGoalCleaning = totalInGoalCleaning;
    }

    public long getTotalOutGoalCleaning() {
        return totalOutGoalCleaning;
    }

    public void setTotalOutGoalCleaning(long totalOutGoalCleaning) {
        this.totalOutGoalCleaning = totalOutGoalCleaning;
    }

    public Integer getTotalCleanDistributedAmountForThisUser() {
        return totalCleanDistributedAmountForThisUser;
    }

    public void setTotalCleanDistributedAmountForThisUser(Integer totalCleanDistributedAmountForThisUser) {
        this.totalCleanDistributedAmountForThisUser = totalCleanDistributedAmountForThisUser;
    }

    public Integer getTotalDirtyDistributedAmountForThisUser() {
        return totalDirtyDistributedAmountForThisUser;
    }

    public void setTotalDirtyDistributedAmountForThisUser(Integer totalDirtyDistributedAmountForThisUser) {
        this.totalDirtyDistributedAmountForThisUser = totalDirtyDistributedAmountForThisUser;
    }

    public Integer getTotalDoneAmountForThisUser() {
        return totalDoneAmountForThisUser;
    }

    public void setTotalDoneAmountForThisUser(Integer totalDoneAmountForThisUser) {
        this.totalDoneAmountForThisUser = totalDoneAmountForThisUser;
    }

    public Integer getTotalNotClassifiedAmountForThisUser() {
        return totalNotClassifiedAmountForThisUser;
    }

    public void setTotalNotClassifiedAmountForThisUser(Integer totalNotClassifiedAmountForThisUser) {
        this.totalNotClassifiedAmountForThisUser = totalNotClassifiedAmountForThisUser;
    }

    public int getTotalDaysAmount() {
        return totalDaysAmount;
    }

    public void setTotalDaysAmount(int totalDaysAmount) {
        this.totalDaysAmount = totalDaysAmount;
    }

    public long getTotalTimeSpent() {
        return totalTimeSpent;
    }

    public void setTotalTimeSpent(long totalTimeSpent) {
        this.totalTimeSpent = totalTimeSpent;
    }

    public long getTotalInterval() {
        return totalInterval;
    }

    public void setTotalInterval(long totalInterval) {
        this.totalInterval = totalInterval;
    }

    public long getTotalPause() {
        return totalPause;
    }

    public void setTotalPause(long totalPause) {
        this.totalPause = totalPause;
    }

    public Map<ECleaningType, Long> getTotalByCleaningType() {
        return totalByCleaningType;
    }

    /** Limpezas feitas por dia trabalhado. */
    public Double getTotalAverage() {
        // The cast makes the division fractional, so 7 cleanings over 2 days gives 3.5, not 3.
        return totalDaysAmount == 0 ? 0.0 : (double) totalDoneAmountForThisUser / totalDaysAmount;
    }

    /** Tempo médio das limpezas feitas somadas em totalTimeSpent. */
    public Long getBalanceTimeSpent() {
        // Integer division truncates, so 100,000 ms over 3 cleanings gives 33,333 ms, and with no
        // cleanings the method returns 0 instead of dividing by zero.
        return totalDoneAmountForThisUser == 0 ? 0L : totalTimeSpent / totalDoneAmountForThisUser;
    }

    public Long getmTotalDistribution() {
        return mTotalDistribution;
    }

    public void setmTotalDistribution(Long mTotalDistribution) {
        this.mTotalDistribution = mTotalDistribution;
    }

    /** Cópia com os mesmos totais; o mapa por tipo de limpeza é copiado. */
    @Override
    public JUser clone() {
        try {
            // super.clone copies every field by reference, so without the next line the copy and
            // the original would add into the same map.
            JUser clone = (JUser) super.clone();
            clone.totalByCleaningType = new HashMap<>(totalByCleaningType);
            return clone;
        } catch (CloneNotSupportedException ex) {
            // The exception is wrapped as IllegalStateException so the override needs no throws
            // clause; Object.clone throws it only when the class is not Cloneable.
            throw new IllegalStateException(ex);
        }
    }
}
