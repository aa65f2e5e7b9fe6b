/*
 * Ranking request parameters built through create. It stores stamp as given, converts offset to
 * its decimal string and turns the direction code into text.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

public class RankParams extends HttpParams {

    public static final int DIRECTION_UP = 1;//向上
    public static final int DIRECTION_DOWN = 0;//向下

    public static RankParams create(String stamp, int offset, int direction) {
        RankParams params = new RankParams();
        params.setStamp(stamp);
        // The int offset is stored as text, so for example 20 becomes "20".
        params.setOffset(String.valueOf(offset));
        // Only DIRECTION_UP (1) yields "up"; DIRECTION_DOWN and any other value, such as 5, yield
        // "down".
        if (direction == DIRECTION_UP) {
            params.setDirection("up");
        } else {
            params.setDirection("down");
        }
        return params;
    }

    private String stamp;
    private String direction;
    private String offset;

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }
}
