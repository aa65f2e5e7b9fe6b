/*
 * Read-only payload with an id, title, description, creating User, a pass flag and an integer
 * status. Only getters exist, and nothing here links pass to status.
 */
package com.cydelix.sk2.entry.notify.Content;

import com.cydelix.sk2.data.remote.data.modul.User;

public class SalonContent {

    private int id;
    private String description;
    private User createUser;
    private String title;
    private boolean pass;
    private int status;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public User getCreateUser() {
        return createUser;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPass() {
        return pass;
    }

    public int getStatus() {
        return status;
    }
}
