/*
 * Stand-in for the licence server's licence entity (stubs/): the fields the program reads.
 */
package com.obroro.licensesclient.entity;

import java.util.Date;

public class JLicense {

    private Date expirationDate;
    private Integer quantity;

    public Date getExpirationDate() {
        return expirationDate;
    }

    public Integer getQuantity() {
        return quantity;
    }
}
