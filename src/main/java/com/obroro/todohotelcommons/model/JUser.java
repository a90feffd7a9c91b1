package com.obroro.todohotelcommons.model;

import java.util.HashMap;
import java.util.Map;

public class JUser extends JEntity implements Comparable<JUser> {

    private String name;
    private String login;
    private String password;
    private JRole role;
    private JHotelUnit hotelUnit;
    private Map<String, Boolean> permissionMap = new HashMap<>();
    private Long balance;
    private String deviceToken;

    public JUser() {
    }

    public JUser(Long id) {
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

    // issue 7: a distribuição guarda usuários em mapas ordenados
    /** Ordem pelo nome, sem diferenciar maiúsculas, e pelo id entre nomes iguais. */
    @Override
    public int compareTo(JUser other) {
        int byName = String.CASE_INSENSITIVE_ORDER.compare(name, other.name);
        return byName != 0 ? byName : Long.compare(id, other.id);
    }

    @Override
    public String toString() {
        return name;
    }
}
