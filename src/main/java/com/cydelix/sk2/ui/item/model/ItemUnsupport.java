/*
 * Reports the fixed type "item_unsupport", while getOriginalType still returns the type held in
 * the base class.
 */
package com.cydelix.sk2.ui.item.model;

import com.cydelix.sk2.ui.item.BaseItem;

public class ItemUnsupport extends BaseItem {

    @Override
    public String getClass_type() {
        return "item_unsupport";
    }

    public String getOriginalType(){
        return super.getClass_type();
    }
}
