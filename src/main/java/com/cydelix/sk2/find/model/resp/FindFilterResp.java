/*
 * Holds one filter section: a name, its FilterInfo items, a level and a type id. Setters exist
 * only for the name and the items, so level and item_type_id can only be filled by whatever code
 * builds the object, such as a parser that sets fields directly.
 */
package com.cydelix.sk2.find.model.resp;

import com.cydelix.sk2.find.model.FilterInfo;

import java.util.List;

public class FindFilterResp {
    private String section_name;
    /**
     * Holds the selectable entries of this section, in list order.
     */
    private List<FilterInfo> section_items;
    private int level;
    private int item_type_id;

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public List<FilterInfo> getSection_items() {
        return section_items;
    }

    public void setSection_items(List<FilterInfo> section_items) {
        this.section_items = section_items;
    }

    public int getLevel() {
        return level;
    }

    public int getItem_type_id() {
        return item_type_id;
    }
}
