package com.obroro.todohotelcommons.model;

import java.util.HashMap;
import java.util.Map;

public class JUser extends JEntity {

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
}
