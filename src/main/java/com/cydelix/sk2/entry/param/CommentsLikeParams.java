/*
 * Holds one int id, set once by the constructor and read back by its getter; there is no setter.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Body naming one comment or message by id.
 */
public class CommentsLikeParams extends HttpParams {

    private int id;

    public CommentsLikeParams(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
