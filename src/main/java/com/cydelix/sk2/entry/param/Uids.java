/*
 * Holds a list of user ids.
 */
package com.cydelix.sk2.entry.param;

import java.util.ArrayList;
import java.util.List;

/**
 * Body naming users by uid.
 */
public class Uids {

    private List<Integer> uids;

    /**
     * Boxes each int into a new list in argument order, so Uids(3, 5) gives [3, 5]; duplicates are
     * kept.
     */
    public Uids(int... uids) {
        this.uids = new ArrayList<>();
        for (int uid : uids) {
            this.uids.add(uid);
        }
    }

    /**
     * A plain new Uids() call picks this constructor and not the varargs one, so uids stays null
     * rather than empty.
     */
    public Uids() {
    }

    public List<Integer> getUids() {
        return uids;
    }

}
