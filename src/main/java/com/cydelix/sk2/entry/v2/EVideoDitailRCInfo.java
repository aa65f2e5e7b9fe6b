/*
 * Pairs a viewType with untyped data; the caller must cast data to the type that goes with each
 * viewType, because nothing here checks the pairing.
 */
package com.cydelix.sk2.entry.v2;

/**
 * One row of the video detail list: its view type and the data it shows.
 */
public class EVideoDitailRCInfo {

    private int viewType;
    private Object data;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
