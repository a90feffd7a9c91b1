/*
 * Data holder for one device access: the time, the device IMEI, the IP and the requested URL. It
 * takes its id and equality from JEntity.
 */
package com.obroro.todohotelcommons.model;

/** Um acesso de um aparelho ao servidor da API, gravado pelo servidor da API. */
public class JApiAccessLog extends JEntity {

    /**
     * A Long, so it is null until set.
     */
    private Long dateTime;
    private String imei;
    private String ip;
    private String url;

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
