/*
 * Holds a single account id string, null until setAccid runs, with no validation.
 */
package com.cydelix.sk2.entry.v2;

/**
 * The IM account of the customer-service staff.
 */
public class ServiceStaff {

    private String accid;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

}
