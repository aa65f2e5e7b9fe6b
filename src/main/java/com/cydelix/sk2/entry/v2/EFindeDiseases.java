/*
 * Plain mutable holder for one disease entry; the int ids default to 0 when unset, so 0 cannot be
 * told apart from a missing value, and section_id is stored with no check against any section
 * list.
 */
package com.cydelix.sk2.entry.v2;

/**
 * A disease offered on the find page.
 */
public class EFindeDiseases {

    private int disease_id;
    private String name;
    private int section_id;

    public int getDisease_id() {
        return disease_id;
    }

    public void setDisease_id(int disease_id) {
        this.disease_id = disease_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSection_id() {
        return section_id;
    }

    public void setSection_id(int section_id) {
        this.section_id = section_id;
    }

}
