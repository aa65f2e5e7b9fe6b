/*
 * Models a banner entry, exposing its id and image URL through read-only getters.
 */
package com.cydelix.sk2.ui.item.model;

import com.cydelix.sk2.ui.item.BaseItem;

public class ItemBanner extends BaseItem {

    private String id;
    private String banner;

    public String getId() {
        return id;
    }

    public String getBanner() {
        return banner;
    }
}
