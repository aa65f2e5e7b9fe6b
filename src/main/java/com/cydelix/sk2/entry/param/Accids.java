/*
 * Holds a list that starts with the single string passed in.
 */
package com.cydelix.sk2.entry.param;

import java.util.ArrayList;
import java.util.List;

public class Accids {

    private List<String> accids = new ArrayList<>(2);

    public Accids(String accid) {
        this.accids.add(accid);
    }

}
