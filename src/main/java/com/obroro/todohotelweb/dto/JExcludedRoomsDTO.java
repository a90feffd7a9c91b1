/*
 * Form data for rooms to leave out, kept here as raw text and ids. Nothing in this class parses
 * them.
 */
package com.obroro.todohotelweb.dto;

/**
 * Quartos a excluir da distribuição: números digitados (ex.: "101, 103-105") e ids de setores.
 */
public class JExcludedRoomsDTO {

    /**
     * Kept exactly as typed; ranges and separators are read elsewhere.
     */
    private String excludedRoomsString;
    /**
     * Null until it is set.
     */
    private Long[] excludedSectorsId;

    public String getExcludedRoomsString() {
        return excludedRoomsString;
    }

    public void setExcludedRoomsString(String excludedRoomsString) {
        this.excludedRoomsString = excludedRoomsString;
    }

    public Long[] getExcludedSectorsId() {
        return excludedSectorsId;
    }

    public void setExcludedSectorsId(Long[] excludedSectorsId) {
        this.excludedSectorsId = excludedSectorsId;
    }
}
