/*
 * Request body for creating a salon, holding a title, section id and description that are set only
 * in the constructor.
 */
package com.cydelix.sk2.data.remote.data.request;

public class CreateSalon {

    private String title;
    private int sectionId;
    private String description;

    public CreateSalon(String title, int sectionId, String description) {
        this.title = title;
        this.sectionId = sectionId;
        this.description = description;
    }
}
