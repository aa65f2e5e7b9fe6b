/*
 * Request parameter carrying only an int size, fixed at construction.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

public class NotifyListOnlySizeParams extends HttpParams {

    private int size;

    public NotifyListOnlySizeParams(int size) {
        this.size = size;
    }
}
