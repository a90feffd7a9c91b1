/*
 * Maps the device table, one row per device holding its IMEI, maker, model and version strings,
 * and adds a lookup by IMEI. Writes use the generic insert and update with the five columns in
 * constructor order.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.telephony.JDevice;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/** Aparelhos registrados pelo servidor da API. */
public class JDeviceService extends JGenericService<JDevice> {

    public JDeviceService() {
        super("device", "imei", "manufacturer", "model", "os_version", "app_version");
    }

    /** O aparelho do IMEI dado, ou null se não há. */
    public JDevice readByImei(String imei) {
        // No ORDER BY is appended here, so if several rows share the IMEI the one returned first
        // is unspecified.
        List<JDevice> list = query(select() + " WHERE t.imei = ?", Collections.singletonList(imei));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    protected JDevice map(ResultSet rs) throws SQLException {
        JDevice device = new JDevice();
        device.setId(rs.getLong("id"));
        device.setImei(rs.getString("imei"));
        device.setManufacturer(rs.getString("manufacturer"));
        device.setModel(rs.getString("model"));
        device.setOsVersion(rs.getString("os_version"));
        device.setAppVersion(rs.getString("app_version"));
        return device;
    }

    @Override
    protected Object[] values(JDevice device) {
        // Order must match the constructor's columns, since INSERT and UPDATE bind these
        // positionally.
        return new Object[] {device.getImei(), device.getManufacturer(), device.getModel(), device.getOsVersion(), device.getAppVersion()};
    }
}
