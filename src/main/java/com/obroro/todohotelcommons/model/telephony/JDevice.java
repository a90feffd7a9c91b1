/*
 * Mutable bean for a device record: fields start null and each setter stores its value as given,
 * so partly filled objects are possible.
 */
package com.obroro.todohotelcommons.model.telephony;

import com.obroro.todohotelcommons.model.JEntity;

/** Aparelho das camareiras, registrado pelo servidor da API pelo seu IMEI. */
public class JDevice extends JEntity {

    /**
     * No setter checks format or uniqueness; duplicates, empty text and null all pass through
     * unchanged.
     */
    private String imei;
    private String manufacturer;
    private String model;
    private String osVersion;
    /**
     * Version texts are kept as plain strings; nothing here parses or compares them.
     */
    private String appVersion;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
