/*
 * Request body carrying a user id and a needConfirm flag.
 */
package com.cydelix.sk2.data.remote.data.request;

public class CreateSalonMember {

    private int userId;
    private boolean needConfirm;

    public CreateSalonMember(int userId, boolean needConfirm) {
        this.userId = userId;
        this.needConfirm = needConfirm;
    }

    /**
     * Single-argument form passes false for needConfirm.
     */
    public CreateSalonMember(int userId) {
        this(userId, false);
    }
}
