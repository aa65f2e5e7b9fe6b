/*
 * Base data item for list rows, holding a class_type and an action string. The string fields start
 * non-null.
 */
package com.cydelix.sk2.ui.item;

public class BaseItem {

    /**
     * Read by ItemUiFactory.getViewType to pick a row layout.
     */
    protected String class_type = "";
    protected String action = "";

    public String getAction() {
        return action;
    }

    public String getClass_type() {
        return class_type;
    }

    public void setClass_type(String class_type) {
        this.class_type = class_type;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
