/*
 * Holds one filter item with a name, a type id and a level, and is set only through the
 * constructor. The accessors are named differently from the fields: getName returns item_name and
 * getId returns item_type_id.
 */
package com.cydelix.sk2.find.model;

/**
 * 筛选
 */
public class FilterInfo {
    private String item_name;
    private int item_type_id;
    private int level;

    public FilterInfo(String item_name, int item_type_id, int level) {
        this.item_name = item_name;
        this.item_type_id = item_type_id;
        this.level = level;
    }

    public String getName() {
        return item_name;
    }

    public int getId() {
        return item_type_id;
    }

    public int getLevel() {
        return level;
    }
}
