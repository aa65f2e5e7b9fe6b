/*
 * Serializable wrapper around one list of ECommentKey named comment_keys, which stays null until
 * setComment_keys is called or a mapper fills it.
 */
package com.cydelix.sk2.entry.v2;

import java.io.Serializable;
import java.util.List;

public class ECommonExtra implements Serializable {

    private List<ECommentKey> comment_keys;

    public List<ECommentKey> getComment_keys() {
        return comment_keys;
    }

    public void setComment_keys(List<ECommentKey> comment_keys) {
        this.comment_keys = comment_keys;
    }

}
