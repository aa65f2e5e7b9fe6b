/*
 * Request parameters pairing an int before_id with msgtypes, a single string; nothing here defines
 * how several types would be packed into it.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

public class NotifyMsgCountParams extends HttpParams {

    private int before_id;
    private String msgtypes;

    public NotifyMsgCountParams(int before_id, String msgtypes) {
        this.before_id = before_id;
        this.msgtypes = msgtypes;
    }

    public int getBefore_id() {
        return before_id;
    }

    public void setBefore_id(int before_id) {
        this.before_id = before_id;
    }

    public String getMsgtypes() {
        return msgtypes;
    }

    public void setMsgtypes(String msgtypes) {
        this.msgtypes = msgtypes;
    }
}
