/*
 * Holds a birthday as three ints and prints it as year-month-day without zero padding, e.g. 1990,
 * 3, 7 gives "1990-3-7". Locale.ENGLISH keeps the digits ASCII whatever the device locale is. The
 * month is printed exactly as stored.
 */
package com.cydelix.sk2.entry;

import java.io.Serializable;
import java.util.Locale;

/**
 * 生日
 */
public class BirthdayDate implements Serializable {
    private static final long serialVersionUID = 103933324849L;

    private static final String FORMAT = "%d-%d-%d";
    private int year, monthOfYear, dayOfMonth;

    public BirthdayDate(int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, FORMAT, year, monthOfYear, dayOfMonth);
    }
}
