/*
 * Request parameters pairing an int before_id with a size. Both are set by the constructor and can
 * be changed through setters.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

public class NotifyListParams extends HttpParams {

    private int before_id;
    private int size;

    public NotifyListParams(int before_id, int size) {
        this.before_id = before_id;
        this.size = size;
    }

    public int getBefore_id() {
        return before_id;
    }

    public void setBefore_id(int before_id) {
        this.before_id = before_id;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

}
