/*
 * Holds an icon resource and a text resource id, read directly by same-package adapters.
 */
package com.cydelix.sk2.view.activity.video.adapter;

public class IconTextData {

    protected int iconRes;
    protected int text;

    public IconTextData(int iconRes, int text) {
        this.iconRes = iconRes;
        this.text = text;
    }
}
