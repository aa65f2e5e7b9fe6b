/*
 * Read-only holder of a total count and a list of CommentInfo replies; there are no setters.
 */
package com.cydelix.sk2.entry.resp;

import java.util.List;

/**
 * The replies under a comment.
 */
public class CommentListReplayResp {

    /**
     * A separate count that is not derived from the list's size.
     */
    private int total;
    private List<CommentInfo> list;

    public int getTotal() {
        return total;
    }

    public List<CommentInfo> getList() {
        return list;
    }

}
