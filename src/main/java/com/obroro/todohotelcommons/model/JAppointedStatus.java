/*
 * Entity pairing a display name with the matching PMS status code.
 */
package com.obroro.todohotelcommons.model;

/**
 * Status apontado pela camareira ao terminar uma limpeza, com o código correspondente no PMS.
 */
public class JAppointedStatus extends JEntity {

    private String name;
    private String pmsStatus;

    public JAppointedStatus() {
    }

    /**
     * Builds a reference holding only the id. That is enough for JEntity equality, which compares
     * only the class and the id.
     */
    public JAppointedStatus(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPmsStatus() {
        return pmsStatus;
    }

    public void setPmsStatus(String pmsStatus) {
        this.pmsStatus = pmsStatus;
    }
}
