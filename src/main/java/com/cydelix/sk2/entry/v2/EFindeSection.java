/*
 * Plain mutable holder pairing a section id with its display name; section_id defaults to 0 and
 * section_name to null until set, and neither setter checks its value.
 */
package com.cydelix.sk2.entry.v2;

/**
 * A section offered on the find page.
 */
public class EFindeSection {

    private int section_id;
    private String section_name;

    public int getSection_id() {
        return section_id;
    }

    public void setSection_id(int section_id) {
        this.section_id = section_id;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

}
