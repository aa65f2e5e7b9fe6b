/*
 * Holds one int value set in the constructor; the field is final and package-private.
 */
package com.cydelix.sk2.entry.param;

public class Valid {

    public Valid(final int valid){
        this.valid=valid;
    }

    final int valid;
}
