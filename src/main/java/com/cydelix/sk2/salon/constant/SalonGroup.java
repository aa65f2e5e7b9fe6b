/*
 * Each group carries the path segment that fetchSalons passes to observeSalonsByGroup; for
 * example, HOT sends "hots".
 */
package com.cydelix.sk2.salon.constant;

public enum SalonGroup {
    MINE("mine"), HOT("hots"), LATEST("updates"), RECOMMEND("recommends");

    public final String path;

    SalonGroup(String path){
        this.path = path;
    }
}
