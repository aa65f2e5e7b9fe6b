/*
 * A settings-style row with an optional icon, title, info text and right arrow, set from
 * MyselfItem XML attributes. initView inflates myself_item, reads the four attributes, hides each
 * child whose attribute is missing and adds the layout as the only child. The setInfo overloads
 * later show the info text even if it started hidden.
 */
package com.cydelix.sk2.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;

public class MyselfItem extends FrameLayout {
    private ImageView iconView;
    private ImageView rightArrow;
    private TextView titleView, infoView;

    public MyselfItem(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public MyselfItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public MyselfItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        View layout = LayoutInflater.from(context).inflate(R.layout.myself_item, null);
        iconView = (ImageView) layout.findViewById(R.id.item_icon);
        rightArrow = (ImageView) layout.findViewById(R.id.item_right);
        titleView = (TextView) layout.findViewById(R.id.item_title);
        infoView = (TextView) layout.findViewById(R.id.item_info);
        // From the one-argument constructor attrs is null, so values can come only from the theme,
        // and usually all four children end up hidden.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyselfItem, defStyleAttr, 0);
        // Styleable indexes are 0 title, 1 icon, 2 right arrow and 3 info; -1 marks a resource
        // attribute that was not set.
        int icon = array.getResourceId(1, -1);
        int right = array.getResourceId(2, -1);
        String title = array.getString(0);
        String info = array.getString(3);
        array.recycle();
        if (icon == -1) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(icon);
        }
        if (right == -1) {
            rightArrow.setVisibility(View.GONE);
        } else {
            rightArrow.setImageResource(right);
        }
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        if (info == null) {
            infoView.setVisibility(View.GONE);
        } else {
            infoView.setText(info);
        }
        addView(layout);
    }

    /**
     * Makes the info view visible again, undoing the GONE set in initView when no info attribute
     * was given.
     */
    public void setInfo(String info) {
        this.infoView.setVisibility(View.VISIBLE);
        this.infoView.setText(info);
    }

    public void setInfo(int res) {
        this.infoView.setVisibility(View.VISIBLE);
        this.infoView.setText(res);
    }
}
