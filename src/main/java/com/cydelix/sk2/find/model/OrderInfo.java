/*
 * Immutable pair set once in the constructor; there are no setters, and both values are stored as
 * given, nulls included.
 */
package com.cydelix.sk2.find.model;

/**
 * One entry of the order popup: the label shown and the order type sent with the video list
 * request.
 */
public class OrderInfo {
    private String name;
    private String type;

    public OrderInfo(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
