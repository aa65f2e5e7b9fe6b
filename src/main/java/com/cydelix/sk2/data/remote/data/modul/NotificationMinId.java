package com.cydelix.sk2.data.remote.data.modul;

public class NotificationMinId {

    private String miniId;



    public String getMiniId() {
        return miniId;
    }


    /**
     * miniId as a number, 0 when it cannot be parsed.
     */
    public int getMinId() {
        // A null or non-numeric miniId, such as "abc" or "3.5", leaves the result at 0.
        int minId = 0;
        try {
            minId = Integer.valueOf(miniId);
        } catch (NumberFormatException e) {
        }
        return minId;
    }
}
